/*
 * Full-screen bottom dialog for sharing a channel or post. It reads the post, channel and message
 * values from its arguments, lists contacts with type 0 and status 1 as friends in a grid, and
 * wires three listeners. Tapping a friend sends the share message to them, the copy button puts
 * the channel link on the clipboard, and the outside area dismisses the dialog. The listeners read
 * the public fields directly, so onCreate must fill them before any click.
 */
package app.share;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.telronor.link.App;
import com.telronor.link.R;

import app.model.FeedItem;

import java.util.ArrayList;

public class SharePickerDialog extends DialogFragment {

    public String postUuid;
    public String channelUuid;
    public String channelPseudo;
    public String messageBody;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);

        // Each missing key becomes an empty string. With no arguments bundle at all, the four
        // fields stay null.
        if (getArguments() != null) {
            postUuid = getArguments().getString("post_uuid", "");
            channelUuid = getArguments().getString("channel_uuid", "");
            channelPseudo = getArguments().getString("channel_pseudo", "");
            messageBody = getArguments().getString("message_body", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);

        GridView gridView = view.findViewById(R.id.friendsGridView);

        ArrayList<Friend> friends = new ArrayList<>();
        // Only contacts with type 0 and status 1 become share targets. The contact id becomes the
        // friend uuid, which addresses both the message and the avatar URL.
        for (FeedItem contact : App.contactList.contacts)
            if (contact.type == 0 && contact.status == 1)
                friends.add(new Friend(contact.id, contact.name, R.drawable.ic_sunny));

        FriendAdapter adapter = new FriendAdapter(
                getActivity(),
                friends
        );

        gridView.setAdapter(adapter);

        // The same list goes to the adapter and the click listener, so a tapped position maps to
        // the friend shown there.
        gridView.setOnItemClickListener(new ShareItemClickListener(this, friends));

        View touchOutside = view.findViewById(R.id.touch_outside);
        // The touch-outside and send views are optional in the layout; when either is absent, its
        // behaviour is simply not wired.
        if (touchOutside != null)
            touchOutside.setOnClickListener(new DismissClickListener(this));

        View btnSend = view.findViewById(R.id.btn_send);
        if (btnSend != null)
            btnSend.setOnClickListener(new CopyLinkClickListener(this));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is null when the fragment is not shown as a dialog, so the window is looked
        // up with a null check.
        Window window = (getDialog() != null) ? getDialog().getWindow() : null;
        if (window != null) {
            // Matching the parent in both directions, with a transparent background, lets the
            // layout's own views fill the screen.
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The no-limits flag and system bar background drawing let content extend under the
            // system bars, with the navigation bar made transparent.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            window.setGravity(android.view.Gravity.BOTTOM);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);

            window.setWindowAnimations(R.style.DialogAnimation);
        }
    }
}
