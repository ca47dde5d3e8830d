package com.telronor.link;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import app.channel.view.ChannelFragment;
import app.channel.view.ContactListFragment;
import app.ui.ChatClient;
import app.ui.DelayedOpenClickListener;
import app.ui.DrawerOpenListener;
import app.ui.LogoutClickListener;
import app.ui.OpenPanelListener;
import app.ui.UpdateClickListener;
import app.ui.OwnDataClickListener;
import app.ui.PaymentClickListener;
import app.ui.SearchEditorListener;
import app.ui.SearchToggleListener;

/** The main screen: the contact list, the screens opened over it, the drawer menu and the toolbar. */
public class MainActivity extends Activity {
    public DrawerLayout drawerLayout;
    public EditText searchInput;
    public View searchButton;
    public View toolbarTitle;
    public final ArrayList<String> incomingOffers = new ArrayList<>();
    public MediaPlayer ringtonePlayer;
    /** A link that came while the connection was opening; ChatClient opens it once the session starts. */
    public Uri pendingLink;

    /** Waits for the uuid of the channel a go://c?n=<pseudo> link names. */
    public class ChannelSearchCallback implements ChatClient.ChatListener {
        public final MainActivity activity = MainActivity.this;
        public final String channelName;

        public ChannelSearchCallback(String channelName) {
            this.channelName = channelName;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.mainActivity = this;
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbarTitle = findViewById(R.id.toolbar_title);
        searchInput = findViewById(R.id.search_input);
        searchButton = findViewById(R.id.btn_search);
        findViewById(R.id.btn_drawer).setOnClickListener(new DrawerOpenListener(this));
        searchButton.setOnClickListener(new SearchToggleListener(this));
        searchInput.setOnEditorActionListener(new SearchEditorListener(this));
        findViewById(R.id.menu_profile).setOnClickListener(new OwnDataClickListener(this));
        findViewById(R.id.menu_search).setOnClickListener(new OpenPanelListener(this));
        findViewById(R.id.menu_new_channel).setOnClickListener(new DelayedOpenClickListener(this));
        findViewById(R.id.menu_payment).setOnClickListener(new PaymentClickListener(this));
        findViewById(R.id.menu_update).setOnClickListener(new UpdateClickListener(this));
        findViewById(R.id.menu_logout).setOnClickListener(new LogoutClickListener(this));
        App.contactList = new ContactListFragment();
        getFragmentManager().beginTransaction().add(R.id.contacts_container, App.contactList).commit();
        // After a notification's restart (App.isActive cleared) the old connection goes and the
        // signed-in account connects anew.
        if (App.client == null || !App.client.isOpen() || !App.isActive) {
            if (App.client != null) App.client.close();
            App.connect();
        }
        App.isActive = true;
        openLink(getIntent().getData());
        keepShared(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openLink(intent.getData());
        keepShared(intent);
    }

    /** Keeps what another app shares with Link as App.scanResult; a chat's menu then sends it once. */
    private void keepShared(Intent intent) {
        if (!Intent.ACTION_SEND.equals(intent.getAction())) return;
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (stream == null && text == null) return;
        App.scanResult = new Intent().setData(stream != null ? stream : Uri.parse("text://" + text));
    }

    /** Opens what a go://c?i=<channel>[&p=<post>] or go://c?n=<pseudo> link points at. */
    public void openLink(Uri link) {
        if (link == null || !"go".equals(link.getScheme())) return;
        if (App.connecting) {
            pendingLink = link;
            return;
        }
        pendingLink = null;
        String channelUuid = link.getQueryParameter("i");
        String pseudo = link.getQueryParameter("n");
        if (channelUuid != null) {
            String postUuid = link.getQueryParameter("p");
            openChannel(channelUuid, postUuid == null ? "" : postUuid);
        } else if (pseudo != null) {
            App.client.channelSearchListener = new ChannelSearchCallback(pseudo);
            App.client.sendEvent("GET_CHANNEL_BY_PSEUDO", "pseudo", pseudo);
        }
    }

    /** Opens a channel over the list; with a post uuid, at that post only. */
    public void openChannel(String channelUuid, String publicUuid) {
        Bundle args = new Bundle();
        args.putString("channel_uuid", channelUuid);
        args.putString("public_uuid", publicUuid);
        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(args);
        showFragment(fragment);
    }

    public void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    /** Stops the ringing of an incoming call once it is answered or declined. */
    public void dismissIncomingCall() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
    }
}
