/*
 * Plain holder for a contact's uuid and display name as shown in the share grid.
 */
package app.share;

public class Friend {

    public String uuid;
    public String name; // Имя друга

    public Friend(String uuid, String name, int avatarResId) {
        this.uuid = uuid;
        this.name = name;
    }
}
