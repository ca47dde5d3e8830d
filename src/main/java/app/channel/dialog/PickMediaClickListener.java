/*
 * Opens the system content picker for a post's media, restricted to JPEG images and MP4 video. The
 * result returns to PostDialog under request code 103.
 */
package app.channel.dialog;

import android.content.Intent;
import android.view.View;

public final class PickMediaClickListener implements View.OnClickListener{
    public final PostDialog dialog;

    public PickMediaClickListener(PostDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType("*/*");

        // 10 × 1024 × 1024 = 10,485,760 bytes, passed to the picker as a size limit.
        intent.putExtra("android.intent.extra.sizeLimit", 10 * 1024 * 1024L);

        intent.putExtra(Intent.EXTRA_MIME_TYPES,
                new String[] {"image/jpg", "image/jpeg", "video/mp4"});

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        dialog.startActivityForResult(intent, 103);
    }
}
