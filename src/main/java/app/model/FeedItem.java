/*
 * Plain mutable holder for one list row; the constructor fills every field except isBot, access
 * and imageVersion, which stay 0, 0 and the empty string unless callers set them afterwards.
 */
package app.model;

/**
 * One row of the contact list or of the search results: a user (type 0) or a channel (type 1).
 */
public class FeedItem {
    public String id;
    public String name;
    public String owner;
    public int type;
    public String username;
    public int role;
    public int plan;
    public int status;
    public int incoming;
    public boolean checked;
    public int vip;
    /**
     * members is a single string; ContactSelectListener tests it with contains, so membership is a
     * substring search, not a list lookup.
     */
    public String members;
    public int isBot;
    public int access;
    public String imageVersion = "";

    public FeedItem(String id, String name, String owner, int type, String username, int role, int plan, int status, int incoming, boolean checked, int vip, String members) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.type = type;
        this.username = username;
        this.role = role;
        this.plan = plan;
        this.status = status;
        this.incoming = incoming;
        this.checked = checked;
        this.vip = vip;
        this.members = members;
    }
}
