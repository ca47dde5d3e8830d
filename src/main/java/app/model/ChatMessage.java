/*
 * Plain holder for one chat message: its text, time string, whether the signed-in user sent it, an
 * int type, an optional ratio and a graph string.
 */
package app.model;

public class ChatMessage {
    public String content;
    public String timestamp;
    public boolean isMine;
    public int type;
    public Double ratio;
    public String graph;

    public ChatMessage(String content, String timestamp, boolean isMine, int type, Double ratio, String graph) {
        this.content = content;
        this.timestamp = timestamp;
        this.isMine = isMine;
        this.type = type;
        this.ratio = ratio;
        this.graph = graph;
    }
}
