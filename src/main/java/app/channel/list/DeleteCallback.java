/*
 * Holds the menu listener and row position of a post deletion; DeletePostCallback installs it as
 * the client's postDeleteListener.
 */
package app.channel.list;

import app.ui.ChatClient;

public
class DeleteCallback implements ChatClient.ContactListener {
    public final PostMenuItemClickListener owner;
    public final int position;

    public DeleteCallback(PostMenuItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

}
