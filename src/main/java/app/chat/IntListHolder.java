/*
 * Holds a mutable list of integers, with a static field for one shared holder.
 */
package app.chat;

import java.util.ArrayList;

public class IntListHolder {
    public static IntListHolder instance;
    public ArrayList<Integer> values = new ArrayList<>();
}
