/*
 * LoginFocusListener installs this on ChatClient.loginCheckListener; it holds the profile fragment
 * that started the login check.
 */
package app.channel.view;

import app.ui.ChatClient;

public final class ProfileLoginCallback implements ChatClient.LogListener
{
    public final ProfileFragment profile;

    public ProfileLoginCallback(ProfileFragment profile)
    {
        this.profile = profile;
    }
}
