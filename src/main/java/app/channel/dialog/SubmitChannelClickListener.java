/*
 * Validates and submits the channel create or edit form. A name shorter than 6 characters only
 * shows a toast. Otherwise spaces are stripped from the pseudo and written back, VIP becomes 1 or
 * 0, and a ChannelCallback becomes the client's save listener. Then CREATE_CHANNEL or SAVE_CHANNEL
 * is sent, depending on whether the dialog's tag contains create_dialog or edit_dialog.
 */
package app.channel.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.telronor.link.App;

import app.ui.ChatClient;

import java.util.Objects;

public final class SubmitChannelClickListener implements View.OnClickListener {
    public final ChannelDialog dialog;
    public final TextView nameInput;
    public final TextView pseudoInput;
    public final CheckBox vipCheck;
    public final TextView descriptionInput;

    public SubmitChannelClickListener(
            ChannelDialog dialog,
            TextView nameInput,
            TextView pseudoInput,
            CheckBox vipCheck,
            TextView descriptionInput
    ) {
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.pseudoInput = pseudoInput;
        this.vipCheck = vipCheck;
        this.descriptionInput = descriptionInput;
    }

    @Override
    public final void onClick(View ignoredView) {
        Objects.requireNonNull(dialog);
        // Length counts every character, spaces included: "abcde" is rejected and "abcdef" passes.
        if (nameInput.getText().length() < 6) {
            Toast.makeText(dialog.getActivity(), "Too short channel name", Toast.LENGTH_SHORT).show();
        } else {
            if (pseudoInput.length() > 0) {
                pseudoInput.setText(pseudoInput.getText().toString());
            }
            // Le pseudo ne contient pas d'espaces
            pseudoInput.setText(pseudoInput.getText().toString().replace(" ", ""));
            int vip = vipCheck.isChecked() ? 1 : 0;
            ChatClient client = App.client;
            // The tag is the one the dialog was shown with, and it decides between create and
            // edit.
            String tag = dialog.getTag();
            String channelUuid = dialog.channelId;
            String name = nameInput.getText().toString();
            String description = descriptionInput.getText().toString();
            String pseudo = pseudoInput.getText().toString();
            // The listener is set before the tag check, so a tag matching neither case leaves it
            // registered while nothing is sent.
            client.channelSaveListener = new ChannelCallback(dialog);
            if (tag.contains("create_dialog")) {
                client.sendEvent("CREATE_CHANNEL", "name", name, "desc", description, "pseudo", pseudo, "vip", vip);
            } else if (tag.contains("edit_dialog")) {
                // Only the edit request carries the existing channel's uuid.
                client.sendEvent("SAVE_CHANNEL", "uuid", channelUuid, "name", name, "desc", description, "pseudo", pseudo, "vip", vip);
            }
        }
    }
}
