package app.channel.view;

import android.view.View;

public final class ContactLongClickListener2 implements View.OnLongClickListener {
    public final ChatFragment host;

    public ContactLongClickListener2(ChatFragment chatFragment) {
        this.host = chatFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.host.showCameraDialog();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
