/*
 * Send button handler: trims the typed text and, if anything is left, sends it as a type 0 message
 * with 0.0f and an empty string as the extra arguments, then clears the field. Blank input is
 * ignored and stays in the field.
 */
package app.channel.view;

import android.view.View;
import android.widget.EditText;

public final class SendMessageClickListener implements View.OnClickListener {
    public final ChatFragment host; public final EditText input; public SendMessageClickListener(ChatFragment chatFragment, EditText editText) {
        this.host = chatFragment;
        this.input = editText;
    }

    @Override
    public final void onClick(View view) {
        String trim = input.getText().toString().trim();
        if (!trim.isEmpty()) {
            host.sendMessage(trim, 0, 0.0f, "");
            input.setText("");
        }
    }
}
