/*
 * Sends a sticker's URL as a message of type 4 through the active chat fragment, then hides the
 * picker dialog held by the adapter's FeedAdapterListener and removes it. When no chat fragment is
 * set, the tap does nothing and the dialog stays open.
 */
package app.channel.list;

import android.app.DialogFragment;
import android.view.View;

import com.telronor.link.App;

import app.channel.view.ChatFragment;
import app.channel.view.FeedAdapterListener;

public final class StickerClickListener implements View.OnClickListener{
    public final LottieAdapter owner;
    public final String url;

    public StickerClickListener(LottieAdapter owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        DialogFragment dialog = ((FeedAdapterListener) owner.listener).dialog;
        ChatFragment chatFragment = App.chatFragment;
        if (chatFragment != null) {
            chatFragment.sendMessage(url, 4, 0.0F, "");
            dialog.getDialog().hide();
            // commitAllowingStateLoss lets the removal go ahead even after the activity state has
            // been saved.
            dialog.getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }
}
