/*
 * Lets the user drag the sticker sheet down by its header. DOWN records the finger position and,
 * on the first touch only, the sheet's resting Y. MOVE makes the sheet follow the finger, but only
 * downward. On UP, a drag past a third of the sheet's height slides it out and dismisses the
 * dialog; a shorter drag springs it back to rest.
 */
package app.channel.view;

import android.view.MotionEvent;
import android.view.View;

public class SheetDragListener implements View.OnTouchListener {
    public final View container;
    public float downY;
    public float initialY;
    public final StickerDialogFragment sheet;

    public SheetDragListener(StickerDialogFragment stickerDialogFragment, View view) {
        // -1 marks the resting Y as not yet read. The first DOWN captures it after layout and
        // keeps it, so later drags return to the same place.
        this.initialY = -1.0f;
        this.sheet = stickerDialogFragment;
        this.container = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downY = event.getRawY();
                if (this.initialY == -1.0f) {
                    this.initialY = this.container.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (this.container.getY() - this.initialY > ((float) (this.container.getHeight() / 3))) {
                    this.container.animate().y(this.initialY + ((float) this.container.getHeight())).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            SheetDragListener.this.sheet.dismiss();
                        }
                    }).start();
                    return true;
                }
                this.container.animate().y(this.initialY).setDuration(250).start();
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getRawY() - this.downY;
                if (deltaY > 0.0f) {
                    this.container.setY(this.initialY + deltaY);
                }
                return true;
            default:
                return false;
        }
    }
}
