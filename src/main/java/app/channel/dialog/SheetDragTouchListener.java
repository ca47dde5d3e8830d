/*
 * Lets the user drag the comments sheet down by its header. Each move adds the change in raw Y to
 * the sheet's translation, clamped at 0 so the sheet never rises above its rest position. The
 * input area is shifted up by the same amount, so it stays still on screen. On release, a sheet
 * dragged past a third of its height slides off and runs a DismissRunnable; otherwise it springs
 * back. In both cases the input returns to 0.
 */
package app.channel.dialog;

import android.view.MotionEvent;
import android.view.View;

public class SheetDragTouchListener implements View.OnTouchListener {
    public final View sheetView;
    public final View inputLayoutView;
    public final CommentsDialogFragment fragment;

    /**
     * Raw Y of the previous event, so each move applies only the step since the last event, not
     * the distance since the press.
     */
    public float lastTouchY;

    public SheetDragTouchListener(CommentsDialogFragment fragment, View sheetView, View inputLayoutView) {
        this.fragment = fragment;
        this.sheetView = sheetView;
        this.inputLayoutView = inputLayoutView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping running animations lets a new drag start from the sheet's current
                // position instead of fighting a spring-back.
                sheetView.animate().cancel();
                inputLayoutView.animate().cancel();

                // Screen coordinates are used, so moving the touched view does not change the
                // measured delta.
                lastTouchY = event.getRawY();
                v.getParent().requestDisallowInterceptTouchEvent(true); // bloque le ListView
                return true;

            case MotionEvent.ACTION_MOVE:
                float currentY = event.getRawY();
                float deltaY = currentY - lastTouchY;

                float newY = sheetView.getTranslationY() + deltaY;
                // Example: at translation 10, a move of -25 gives -15, which is clamped to 0.
                if (newY < 0) newY = 0;

                sheetView.setTranslationY(newY);

                // La zone de saisie suit le sheet
                if (newY > 0) {
                    // The negative offset cancels the sheet's downward shift, keeping the input
                    // visually fixed while the sheet moves.
                    inputLayoutView.setTranslationY(-newY);
                } else {
                    inputLayoutView.setTranslationY(0);
                }

                lastTouchY = currentY;
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Example: a 900 px sheet gives a threshold of 300, so a release at 320 closes it
                // and a release at 250 snaps back.
                float threshold = sheetView.getHeight() / 3f;

                if (sheetView.getTranslationY() > threshold) {
                    // Fermer
                    sheetView.animate()
                            .translationY(sheetView.getHeight())
                            .setDuration(250)
                            .withEndAction(new DismissRunnable(this))
                            .start();
                } else {
                    // Revenir position initiale
                    sheetView.animate()
                            .translationY(0)
                            .setDuration(250)
                            .start();
                }

                // Input suit le retour
                inputLayoutView.animate()
                        .translationY(0)
                        .setDuration(250)
                        .start();

                return true;
        }
        return false;
    }
}
