/*
 * Glide target that turns a loaded bitmap into a repeating pattern and sets it as a view's
 * background.
 */
package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class TiledBackgroundTarget extends CustomTarget<Bitmap> {

        public final Context context;
        public final View view;

        public TiledBackgroundTarget(Context context, View view) {
            super();
            this.context = context;
            this.view = view;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Tiling on both axes repeats the bitmap across the whole view instead of stretching
            // it.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            view.setBackground(drawable);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            // Glide calls this when the request is cleared. Dropping the background stops the view
            // from drawing a bitmap Glide may reuse.
            view.setBackground(null);
        }
    }
