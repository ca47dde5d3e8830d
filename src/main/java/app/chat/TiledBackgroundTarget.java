package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class TiledBackgroundTarget extends d.c.a.r.l.c_2 {

        public final Context context;
        public final View view;

        public TiledBackgroundTarget(Context context, View view) {
            super();
            this.context = context;
            this.view = view;
        }

        @Override
        public void e(Object bitmap, d.c.a.r.m.b_2 transition) {
            Bitmap bmp = (Bitmap) bitmap;
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            view.setBackground(drawable);
        }

        @Override
        public void i(Drawable placeholder) {
            view.setBackground(null);
        }
    }
