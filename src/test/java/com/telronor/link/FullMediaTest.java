package com.telronor.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telronor.link.host.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.channel.view.ChannelFragment;

@RunWith(RobolectricTestRunner.class)
public class FullMediaTest {
    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void aChannelPostsImageAndVideoOpenFullScreen() throws Exception {
        ActivityController<MainActivity> controller = Host.launchAndSignIn("ann.lee@example.com", "Ann Lee");
        MainActivity main = controller.get();
        assertTrue(Host.waitFor(() -> ((TextView) main.findViewById(R.id.menu_user_name)).length() > 0, 5000));
        Peer bob = Peer.signIn("bob.stone@example.com", "Bob Stone");
        bob.sendEvent("CREATE_CHANNEL", "name", "Pictures", "desc", "", "pseudo", "pictures", "vip", 0);
        String channel = bob.next("CREATE_CHANNEL").getString("uuid");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        String[] media = {Base64.getEncoder().encodeToString(jpeg.toByteArray()), Base64.getEncoder().encodeToString(new byte[]{0, 0, 0, 24})};
        String post = null;
        for (int type = 1; type <= 2; type++) {
            bob.sendEvent("CREATE_POST", "channel_id", channel, "title", "Post " + type, "desc", "", "media", media[type - 1], "media_type", type, "ratio", 1.5);
            post = bob.next("CREATE_POST").getString("uuid");
        }
        bob.closeBlocking();

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("go://c?i=" + channel)));
        Host.idle();
        ChannelFragment fragment = (ChannelFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(Host.waitFor(() -> fragment.posts.size() == 2, 5000));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        fragment.postsList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.postImagePreview).performClick();
        FullImageActivity image = Robolectric.buildActivity(FullImageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ImageView full = image.findViewById(R.id.full_image);
        assertTrue(Host.waitFor(() -> full.getDrawable() instanceof BitmapDrawable, 5000));
        Bitmap shown = ((BitmapDrawable) full.getDrawable()).getBitmap();
        assertEquals(8 * shown.getHeight(), 6 * shown.getWidth());

        fragment.postsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_container).performClick();
        FullVideoActivity video = Robolectric.buildActivity(FullVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        VideoView videoView = video.findViewById(R.id.full_video);
        assertEquals(App.mediaUrl + "web/content/media/" + bob.uuid + "/channels/" + channel + "/" + post + ".mp4", shadowOf(videoView).getVideoURIString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.full_video_progress).getVisibility());
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, video.findViewById(R.id.full_video_progress).getVisibility());
        assertTrue(videoView.isPlaying());
    }
}
