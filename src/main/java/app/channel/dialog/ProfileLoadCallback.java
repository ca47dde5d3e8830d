/*
 * Task listener that keeps the user profile dialog and its root view for handling the
 * GET_USER_DATA reply.
 */
package app.channel.dialog;

import android.view.View;

import app.ui.ChatClient;

public final class ProfileLoadCallback implements ChatClient.TaskListener {
    public final UserProfileDialog fragment;
    public final View view;

    public ProfileLoadCallback(UserProfileDialog fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
}
