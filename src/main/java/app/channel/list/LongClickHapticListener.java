/*
 * Gives long-press haptic feedback and returns true, which consumes the long click. The one
 * stateless INSTANCE can be attached to any number of views.
 */
package app.channel.list;

import android.view.HapticFeedbackConstants;
import android.view.View;

public final class LongClickHapticListener implements View.OnLongClickListener{
    public static final LongClickHapticListener INSTANCE = new LongClickHapticListener();

    @Override
    public boolean onLongClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        return true;
    }
}
