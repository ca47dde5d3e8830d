/*
 * Shows a user's profile card over a full-screen transparent window. onCreateView registers
 * ProfileLoadCallback on the shared client and sends GET_USER_DATA for the "uuid" argument, and
 * onViewCreated grows the card in. The dialog is not cancelable, so both back (via
 * ProfileKeyListener, set in onResume) and a tap on the root view (via ProfileClickListener) go
 * through dismissWithAnimation.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telronor.link.App;
import com.telronor.link.R;

public class UserProfileDialog extends DialogFragment {

    public String userId;

    /**
     * Plays a 250 ms exit: the card shrinks to 0.7 and fades as the root fades, and dismiss runs
     * at the end of the root animation. With no profile_card it dismisses at once. getView is used
     * unchecked, so call this only while the view exists.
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
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_profile_dialog, container, false);
        // Without arguments, nothing is requested and userId stays null.
        if (getArguments() != null) {
            userId = getArguments().getString("uuid");
            // The listener is stored before the event goes out so the reply has somewhere to land;
            // opening another profile replaces it.
            App.client.userDataListener= new ProfileLoadCallback(this,view);
            App.client.sendEvent("GET_USER_DATA","uuid",userId);
        }
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Applied again on every resume, replacing the previous listener.
            getDialog().setOnKeyListener(new ProfileKeyListener(this));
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
            // The card starts at half size and invisible, then grows to full size over 300 ms,
            // easing out.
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

        view.setOnClickListener(new ProfileClickListener(this));
    }
}
