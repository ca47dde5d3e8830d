/*
 * Handles a tap on a friend in the share grid. It shows a toast naming the friend, then sends a
 * MESSAGE_SEND event through App.client. The message is the dialog's message body plus a link to
 * the channel and, when set, the post. It then closes the dialog.
 */
package app.share;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telronor.link.App;

import java.util.List;

public final class ShareItemClickListener implements AdapterView.OnItemClickListener
{
    public final SharePickerDialog dialog;
    public final List friends;

    public ShareItemClickListener(SharePickerDialog dialog, List friends)
    {
        this.dialog = dialog;
        this.friends = friends;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id)
    {
        // The list must be the same instance the adapter shows, so tapped positions line up.
        Friend friend = (Friend)friends.get(position);
        Activity activity = dialog.getActivity();
        String toastText = "Send to: " + friend.name;
        Integer zero = 0;
        Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
        // The post parameter is added only when postUuid is non-empty; postUuid must not be null
        // here.
        String link = "👉 go://c?i=" + dialog.channelUuid + (dialog.postUuid.length() > 0 ? ("&p=" + dialog.postUuid) : "");
        // Arguments alternate between key and value, and every numeric field is sent as the boxed
        // zero.
        App.client.sendEvent("MESSAGE_SEND", "uuid", friend.uuid, "message", dialog.messageBody + link, "is_bot", zero, "type", zero, "ratio", zero, "graph", "", "language", "EN");
        dialog.dismiss();
    }
}
