/*
 * Shows a channel's profile card over a full-screen transparent window. onCreateView requests the
 * channel info and keeps the root invisible until ChannelInfoCallback fills and reveals it.
 * Meanwhile onViewCreated grows and fades the card in. The dialog is not cancelable, so back goes
 * through dismissWithAnimation via the key listener set in onResume, while a tap on the root view
 * goes to DismissClickListener.
 */
package app.channel.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telronor.link.App;
import com.telronor.link.R;

public class ChannelProfileDialog extends DialogFragment {

    public String channelId;

    /**
     * Plays a 250 ms exit: the card shrinks to 0.7 and fades while the root fades, and dismiss
     * runs only when the root animation ends. Without a profile_card it dismisses at once. getView
     * is used unchecked, so this must run while the view exists.
     */
    public void dismissWithAnimation() {
        View cardView = getView().findViewById(R.id.profile_card);
        View rootLayout = getView();
        if (cardView != null) {
            cardView.animate().scaleX(0.7f).scaleY(0.7f).alpha(0f).setDuration(250)
                    .setInterpolator(new AccelerateInterpolator()).start();
            rootLayout.animate().alpha(0f).setDuration(250).withEndAction(this::dismiss).start();

        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
        // Stops the system back handling from closing the dialog abruptly; ProfileBackKeyListener
        // supplies the animated close instead.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.channel_profile_dialog, container, false);
        TextView status = view.findViewById(R.id.tv_channel_status);
        Button payButton = view.findViewById(R.id.btn_pay_membership);

        // Without arguments, channelId stays null and is still passed to the info request.
        if (getArguments() != null) channelId = getArguments().getString("uuid");


        payButton.setOnClickListener(new PayMembershipClickListener(this, payButton));


        // The reply arrives later; the callback holds the root view, status text and pay button
        // that it will update.
        App.client.requestChannelInfo(channelId, new ChannelInfoCallback(view,status,payButton));


        // Hidden until ChannelInfoCallback.onInfo makes it visible, so the empty fields are never
        // shown.
        view.setVisibility(View.INVISIBLE);

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Set in onResume, once the dialog exists, and set again on each resume, replacing the
            // previous listener.
            getDialog().setOnKeyListener(new ProfileBackKeyListener(this));
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View cardView = view.findViewById(R.id.profile_card);
        if (cardView != null) {
            // The card starts at half size and fully transparent, then grows to full size over 300
            // ms, slowing near the end.
            cardView.setScaleX(0.5f);
            cardView.setScaleY(0.5f);
            cardView.setAlpha(0f);

            cardView.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .alpha(1f)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }

        view.setOnClickListener(new DismissClickListener(this));
    }
}
