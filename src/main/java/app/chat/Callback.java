/*
 * Single no-argument action that dialog click listeners run when a button is pressed.
 */
package app.chat;

public interface Callback
{
    void invoke();
}
