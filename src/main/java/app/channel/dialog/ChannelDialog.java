/*
 * Shows the channel form as a full-screen dialog with a transparent background and the
 * input-method slide animation. onCreateView fills the fields with defaults, or in edit mode from
 * an asynchronous channel info request. It then hands the fields and this fragment to
 * SubmitChannelClickListener for the create button, and channelId is the state they share. onStart
 * resizes the window, and onViewCreated sets its animation.
 */
package app.channel.dialog;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telronor.link.App;
import com.telronor.link.R;

/**
 * Form for creating or editing a channel. Without arguments it creates one; with arguments it
 * loads the channel given as "uuid" into the fields through ChannelFormCallback.
 */
public class ChannelDialog extends DialogFragment {
    /**
     * Empty string for a new channel, otherwise the "uuid" argument. The submit listener receives
     * this fragment and so can read it.
     */
    public String channelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
    }
    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channel_dialog, container, false);

        TextView title = view.findViewById(R.id.etChannelMode);
        TextView name = view.findViewById(R.id.etChannelName);
        TextView bio = view.findViewById(R.id.etChannelDescription);
        TextView pseudo = view.findViewById(R.id.etChannelPseudo);
        CheckBox isPrivateSwitch = view.findViewById(R.id.cbIsPrivate);
        Button btnCreate = view.findViewById(R.id.btnCreate);
        // The arguments decide the mode. A null bundle means create and any bundle means edit,
        // even one without "uuid", in which case channelId becomes null.
        if (getArguments() == null) {
            title.setText(R.string.caption_channel_new);
            name.setText("my new channel");
            channelId = "";
        } else {
            title.setText(R.string.caption_channel_edit);
            channelId = getArguments().getString("uuid");
            // The fields are filled later, when the channel info reply reaches
            // ChannelFormCallback; until then they show the layout's own text.
            App.client.requestChannelInfo(channelId,new ChannelFormCallback(name,pseudo,bio,isPrivateSwitch));

        }


        btnCreate.setOnClickListener(new SubmitChannelClickListener(this, name, pseudo,isPrivateSwitch,bio));

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();

            // Zero decor padding plus MATCH_PARENT lets the layout cover the whole screen instead
            // of sitting inside the default dialog inset.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The transparent navigation bar colour set next only takes effect when the window
            // draws the system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set here, before onStart shows the dialog, so the input-method slide applies to this
        // dialog's entrance and exit.
        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_InputMethod;
    }
}
