/*
 * Adapts a Callback to a dialog button listener, so any button press runs the wrapped action and
 * the dialog and button index are ignored.
 */
package app.chat;

import android.content.DialogInterface;

public final class CallbackClickListener implements DialogInterface.OnClickListener
{
    public final Callback listener;

    public CallbackClickListener(Callback listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // A null callback turns the click into a no-op.
        if (listener != null)
            listener.invoke();
    }
}
