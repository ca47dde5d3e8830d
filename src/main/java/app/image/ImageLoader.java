package app.image;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

import app.chat.Callback;
import app.chat.CallbackClickListener;
import app.chat.DismissDialogListener;
import app.chat.TiledBackgroundTarget;

public final class ImageLoader {
    /** Asks before an action; the positive button runs onOk, the other one only closes. */
    public static void showConfirmDialog(Context context, String title, String message, String positiveLabel, Callback onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, new CallbackClickListener(onOk))
                .setNegativeButton("Cancel", DismissDialogListener.INSTANCE)
                .show();
    }

    /** Loads the image at url and repeats it over the view's background. */
    public static void loadTiledBackground(Context context, View view, String url) {
        Glide.with(context).asBitmap().load(url).into(new TiledBackgroundTarget(context, view));
    }
}
