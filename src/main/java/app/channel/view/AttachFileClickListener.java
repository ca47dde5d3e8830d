/*
 * Opens the system content picker for a chat attachment, with the chosen file delivered back to
 * the chat fragment.
 */
package app.channel.view;

import android.app.Fragment;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

public final class AttachFileClickListener implements View.OnClickListener
{
    public final ChatFragment fragment;

    @Override
    public final void onClick(View v)
    {
        Fragment fragment = this.fragment;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // 1024L * 1024 * 10 is 10,485,760 bytes (10 MiB); the L suffix makes the extra a long.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024L * 1024 * 10);
        String[] mimeTypes = new String[]{"image/jpg", "image/jpeg", "video/mp4", "audio/mpeg"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The result arrives in the fragment's onActivityResult under request code 103.
        fragment.startActivityForResult(intent, 103);
    }

    public AttachFileClickListener(ChatFragment fragment)
    {
        this.fragment = fragment;
    }
}
