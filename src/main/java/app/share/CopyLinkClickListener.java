/*
 * Click handler for the share dialog's copy button. It puts a link built from the dialog's
 * channelPseudo on the clipboard and shows that link in a short toast.
 */
package app.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class CopyLinkClickListener implements View.OnClickListener
{
    public final SharePickerDialog dialog;

    public CopyLinkClickListener(SharePickerDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        SharePickerDialog pickerDialog = this.dialog;
        // The dialog's activity supplies both the clipboard service and the toast context, so the
        // click must happen while the dialog is attached.
        Context context = pickerDialog.getActivity();
        Object service = context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipboardManager clipboard = (ClipboardManager)service;
        ClipData clip = ClipData.newPlainText("Repost", "go://c?n=" + pickerDialog.channelPseudo);
        // Without a clipboard service, nothing is copied and no toast appears.
        if (clipboard != null)
        {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Your link: go://c?n=" + pickerDialog.channelPseudo, Toast.LENGTH_SHORT).show();
        }
    }
}
