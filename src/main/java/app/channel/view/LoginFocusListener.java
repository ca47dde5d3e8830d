package app.channel.view;

import android.view.View;

import com.telronor.link.App;

import app.ui.ChatClient;

public final class LoginFocusListener implements View.OnFocusChangeListener
{
    public final ProfileFragment profile;

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        ProfileFragment profile = this.profile;
        // Checks only when focus leaves. " Bob " becomes "bob" and is sent; "ab" is not sent. Each
        // check replaces the client's loginCheckListener.
        if( !hasFocus ){
            String login = profile.loginView.getText().toString().trim().toLowerCase();
            if( login.length() >= 3 ){
                ChatClient client = App.client;
                client.loginCheckListener = new ProfileLoginCallback(profile);
                client.sendEvent("IS_LOGIN_BUSY", "login", login);
            }
        }
    }

    public LoginFocusListener(ProfileFragment profile)
    {
        this.profile = profile;
    }
}
