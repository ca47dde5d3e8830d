package app.model;

/**
 * One post of a channel, as PostAdapter draws it. mediaType is 0 for none, 1 for an image and 2
 * for a video; date is "dd.MM.yyyy HH:mm:ss", as DateHeaderDecoration reads it.
 */
public class ChannelPost {
    public String id;
    public String title;
    public String text;
    public String ownerId;
    public String date;
    public int mediaType;
    public float mediaRatio;
    public int liked;
    public int likes;
    public int comments;
    public int views;
}
