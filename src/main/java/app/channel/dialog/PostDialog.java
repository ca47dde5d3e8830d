/*
 * Form for writing or editing a post with optional media. Picking media stores it on the fragment
 * as Base64 text along with a type and a width-to-height ratio. PostSubmitListener later reads
 * those fields, together with the title and the HTML description, and passes them to callback. The
 * fragment tag selects edit mode, which disables media picking.
 */
package app.channel.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telronor.link.R;

import app.media.VideoPlayer;

import java.io.ByteArrayOutputStream;

public class PostDialog extends DialogFragment {
    /**
     * Receives the submitted post; if left null, submitting only closes the dialog.
     */
    public PostCallback callback;
    public interface PostCallback {
        void onPostSubmitted(String encodedFile, int type,float ratio, String title, String description);
    }

    /**
     * Together these describe the chosen media: empty, 0 and 0 mean none, type 1 is an image and
     * type 2 an MP4 video. The ratio is width divided by height, so 1080×1920 gives 0.5625.
     */
    public String encodedMedia="";
    public float mediaRatio=0.0f;
    public int mediaType=0;

    /**
     * Shows the chosen media and also acts as the button that opens the picker.
     */
    public ImageView previewImage;

     @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.MyCustomDialog);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 103 is the request code of the media picker
        if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedMediaUri = data.getData();

            // The content resolver's MIME type picks the branch; a null type, or one that is
            // neither image/ nor video/mp4, leaves the media fields unchanged.
            String mimeType = getActivity().getContentResolver().getType(selectedMediaUri);

            if (mimeType != null) {
                if (mimeType.startsWith("image/")) {
                    // Glide decodes the image off the main thread. The width is requested as 500
                    // and the height as Integer.MIN_VALUE, Glide's original-size marker, with
                    // centerInside keeping the proportions.
                    Glide.with(this)
                            .asBitmap()
                            .load(selectedMediaUri)
                            .centerInside()
                            .override(500, Integer.MIN_VALUE)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                    // The fields change only when the load finishes, so a submit
                                    // before then sends the earlier values. The bitmap is written
                                    // as JPEG at quality 100, and NO_WRAP keeps the Base64 on one
                                    // line.
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    byte[] byteArray = stream.toByteArray();
                                    encodedMedia = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                                    // For example, a 500×375 bitmap gives 1.333.
                                    mediaRatio = (float) resource.getWidth() / resource.getHeight();
                                    mediaType = 1;
                                    // The preview shows the picked file itself, not the re-encoded
                                    // bitmap.
                                    previewImage.setImageURI(selectedMediaUri);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });

                } else 
                if (mimeType.equals("video/mp4")) {

                    Activity context = getActivity();

                    // Files over VideoPlayer's size limit are refused with a toast and leave any
                    // earlier media untouched.
                    if (!VideoPlayer.getInstance().isOverSizeLimit(context, selectedMediaUri)) {

                        // Unlike images, a video is read and encoded synchronously here, before
                        // the ratio and type are set.
                        encodedMedia = VideoPlayer.getInstance().readAsBase64(context, selectedMediaUri);

                        mediaRatio = VideoPlayer.getInstance().getAspectRatio(context, selectedMediaUri);

                        mediaType = 2;

                        Glide.with(this).load(selectedMediaUri).into(previewImage);
                 
                    } else {

                        Toast.makeText(context, "Too long file", Toast.LENGTH_LONG).show();

                    }
                    

                }


            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background means only the layout's own shape is visible.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View view = inflater.inflate(R.layout.fragment_post, container, false);

        previewImage = view.findViewById(R.id.imagePreview);
        TextView postMode = view.findViewById(R.id.post_mode);
        EditText editTitle = view.findViewById(R.id.editTitle);
        EditText editDescription = view.findViewById(R.id.editDescription);
        Button btnSave = view.findViewById(R.id.btnSave);

        // Without arguments, every field keeps the layout's defaults and the preview stays
        // clickable.
        if (getArguments() != null) {
            String postId = getArguments().getString("post_id");
            String channelId = getArguments().getString("channel_id");
            editTitle.setText(getArguments().getString("post_title"));
            CharSequence body;
            // A tag containing "new_post" means a new post with a plain-text description. Any
            // other tag means editing: the stored HTML description is rendered into styled text
            // and the media cannot be changed.
            if (getTag().contains("new_post")) {
                postMode.setText(R.string.caption_mode_new);
                previewImage.setEnabled(true);
                body = getArguments().getString("post_desc");
            } else {
                postMode.setText(R.string.caption_mode_edit);
                // A disabled view delivers no clicks, so the picker listener set below never opens
                // in edit mode.
                previewImage.setEnabled(false);
                previewImage.setImageResource(R.drawable.ic_block);
                body = HtmlCompat.fromHtml(getArguments().getString("post_desc"), HtmlCompat.FROM_HTML_MODE_COMPACT);
            }
            editDescription.setText(body);
        }

        // The constructor takes the description before the title.
        btnSave.setOnClickListener(new PostSubmitListener(this, editDescription, editTitle));
        previewImage.setOnClickListener(new PickMediaClickListener(this));
        return view;
    }

}
