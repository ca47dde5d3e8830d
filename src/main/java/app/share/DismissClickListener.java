/*
 * Closes the share dialog when its view is clicked; the dialog attaches it to the touch-outside
 * area.
 */
package app.share;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener
{
    public final SharePickerDialog dialog;

    public DismissClickListener(SharePickerDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
