/*
 * Binds a list of ChatMessage rows to six row layouts chosen from each message's type, with square
 * videos (type 2, ratio 1.0) turned into round camera rows. onBindViewHolder first styles what
 * every row shares (side, bubble, margins, time, long-press haptics), then refreshes mediaBaseUrl,
 * then fills the views specific to the type. buildMediaUrl relies on that refresh having happened.
 * Media rows load previews through Glide and hand playback to click listeners. A shared
 * VideoPlayer or AudioPlayer is stopped when its row leaves the window, and Lottie rows restart
 * half a second after they are attached again.
 */
package app.channel.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aghajari.rlottie.AXrLottieDrawable;
import com.aghajari.rlottie.AXrLottieImageView;
import com.bumptech.glide.Glide;
import com.telronor.link.App;
import com.telronor.link.R;
import com.telronor.link.utils.WaveformView;

import app.chat.IntListHolder;
import app.chat.RoundedCornerOutline;
import app.media.AudioPlayer;
import app.media.VideoPlayer;
import app.model.ChatMessage;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Binds ChatMessage rows, with one holder class per view type. ownerId and App.sessionUuid are the
 * two ids in media paths.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, start Glide loads and convert dp margins to pixels.
     */
    public final Context context;
    /**
     * Read by position on every bind and count, so any change to it must be followed by the
     * matching notify call to keep RecyclerView in step.
     */
    public final ArrayList<ChatMessage> messages;
    /**
     * Rewritten from App.mediaUrl on each bind; buildMediaUrl reads it, so it has to be set first.
     */
    public String mediaBaseUrl;
    /**
     * The other party's id, which buildMediaUrl swaps with App.sessionUuid depending on who sent
     * the message.
     */
    public final String ownerId;
    /** The position of the newest message when the chat opened. */
    public int lastPosition;

    /**
     * Shared by every camera row: the clip is always a fixed 270dp circle at the view's origin,
     * whatever the view's size, so at density 3 it is an 810px circle.
     */
    public static final ViewOutlineProvider ovalOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, view.getResources().getDisplayMetrics());
            outline.setOval(0, 0, size, size);
        }
    };

    /**
     * Keeps the messages list by reference, so later changes to it show up on the next bind.
     */
    public ChatAdapter(Context context, ArrayList<ChatMessage> messages, String ownerId) {
        this.context = context;
        this.messages = messages;
        this.ownerId = ownerId;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public int getItemCount() { return messages.size(); }

    @Override
    public int getItemViewType(int position) {
        // A type 2 message needs a non-null ratio because it is unboxed here. An exact 1.0 sends
        // the message to view type 5, and any other ratio keeps type 2. Every other type is used
        // as the view type unchanged.
        ChatMessage messageItem = messages.get(position);
        // Square videos are shown as round camera messages
        if(messageItem.type == 2 && messageItem.ratio.doubleValue() == 1.0d) {
            return 5;
        }
        return messages.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 to 5 each get their own layout; any other value, including 0, falls back to a
        // text row.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 1) {
            return new ImageViewHolder(inflater.inflate(R.layout.chat_image_item, parent, false));
        } else if (viewType == 2) {
            return new VideoViewHolder(inflater.inflate(R.layout.chat_video_item, parent, false));
        } else if (viewType == 3) {
            return new AudioViewHolder(inflater.inflate(R.layout.chat_audio_item, parent, false));
        } else if (viewType == 4) {
            return new LottieViewHolder(inflater.inflate(R.layout.chat_lotti_item, parent, false));
        } else if (viewType == 5) {
            return new CameraViewHolder(inflater.inflate(R.layout.chat_camera_item, parent, false));
        }
        return new TextViewHolder(inflater.inflate(R.layout.chat_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder made in onCreateViewHolder extends MessageViewHolder, so this cast and the
        // shared part of the bind work for all view types.
        ChatMessage message = messages.get(position);
        MessageViewHolder messageHolder = (MessageViewHolder) holder;

        // The time row's params are edited in place and reapplied after both branches, so gravity
        // is set for own messages and for others alike.
        LinearLayout.LayoutParams timeLp = (LinearLayout.LayoutParams) messageHolder.timeContainer.getLayoutParams();
        if (message.isMine) {
            messageHolder.messageContainer.setGravity(Gravity.END);
            // Video and Lottie rows get no background set here, and any row whose ratio is exactly
            // 1.0 has it cleared, as a recycled row may still hold a bubble. For other types ratio
            // must be non-null.
            if (message.type != 4 && message.type != 2) {
                if (message.ratio.doubleValue() != 1.0d) {
                    messageHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_bubble_me);
                } else {
                    messageHolder.bubbleLayout.setBackground(null);
                }
            }
            // 60dp on the left keeps own bubbles away from the start edge; setBubbleMargins
            // converts it to pixels.
            setBubbleMargins(messageHolder.bubbleLayout, 60, 0);
            timeLp.gravity = Gravity.END;
        } else {
            messageHolder.messageContainer.setGravity(Gravity.START);
            if (message.type != 4 && message.type != 2) {
                if (message.ratio.doubleValue() != 1.0d) {
                    messageHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_bubble_other);
                } else {
                    messageHolder.bubbleLayout.setBackground(null);
                }
            }
            // Mirror image of the own-message margins, leaving 60dp free on the right.
            setBubbleMargins(messageHolder.bubbleLayout, 0, 60);
            timeLp.gravity = Gravity.START;
        }
        messageHolder.timeContainer.setLayoutParams(timeLp);

        // Shows characters 11 to 15 of the timestamp; a null or shorter string skips this and
        // leaves whatever text the view already had.
        if (message.timestamp != null && message.timestamp.length() >= 16) {
            messageHolder.timeView.setText(message.timestamp.substring(11, 16));
        }

        // One shared listener instance serves every bubble.
        messageHolder.bubbleLayout.setOnLongClickListener(LongClickHapticListener.INSTANCE);

        // Set before the media branches below, because buildMediaUrl reads this field.
        mediaBaseUrl = App.mediaUrl + "web/content/media/";

        if (holder instanceof TextViewHolder) {
            TextViewHolder textHolder = (TextViewHolder) holder;
            textHolder.messageText.setText(message.content);
            textHolder.messageText.setTextColor(message.isMine ? Color.WHITE : Color.BLACK);
            textHolder.messageText.setLinkTextColor(message.isMine ? Color.YELLOW : Color.RED);
            Linkify.addLinks(textHolder.messageText, Linkify.WEB_URLS);
            Linkify.addLinks(textHolder.messageText, Pattern.compile("go://[a-zA-Z0-9_./?=&-]+"), "");
        } else if (holder instanceof LottieViewHolder) {
            LottieViewHolder lottieHolder = (LottieViewHolder) holder;
            // Backslashes in the stored path become forward slashes so the string works as a URL.
            String url = message.content.replace("\\", "/");

            AXrLottieDrawable.Builder options = AXrLottieDrawable.fromURL(url);
            options.setCacheEnabled(true);
            options.setAutoRepeat(AXrLottieDrawable.AUTO_REPEAT_INFINITE);

            AXrLottieDrawable drawable = options.build();

            AXrLottieImageView lottie = lottieHolder.lottieView;
            AXrLottieDrawable oldDrawable = lottie.getLottieDrawable();
            // The view's drawable is replaced only when the freshly built one is not equal to it.
            if (oldDrawable == null || !oldDrawable.equals(drawable)) {
                lottie.setImageDrawable(drawable);
            }

            drawable.start();
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            imageHolder.messageImage.setClipToOutline(true);

            // Glide shows a placeholder while loading and a fallback icon if the load fails.
            String url = buildMediaUrl(message);
            Glide.with(context).load(url)
                    .placeholder(R.drawable.ic_sunny)
                    .error(R.drawable.ic_face)
                    .into(imageHolder.messageImage);

            // ratio is width over height, so a 600px-wide view with ratio 1.5 gets height 400. A
            // ratio of zero or less leaves the height from the previous bind.
            if (message.ratio > 0) {
                android.view.ViewGroup.LayoutParams lp = imageHolder.messageImage.getLayoutParams();
                lp.height = (int) Math.round(lp.width / message.ratio);
                imageHolder.messageImage.setLayoutParams(lp);
            }

            // The listener gets the adapter, the message, the built URL and the holder, so opening
            // the image reuses the same address.
            imageHolder.messageImage.setOnClickListener(
                    new ImageTransitionClickListener(this, message, url, imageHolder)
            );
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            android.view.ViewGroup.LayoutParams lp = videoHolder.videoContainer.getLayoutParams();

            // Only a fixed width can be scaled: with width 480 and ratio 16/9 the height becomes
            // 270.
            if (lp.width > 0) {
                lp.height = (int) Math.round(lp.width / message.ratio);
                videoHolder.videoContainer.setLayoutParams(lp);
            }
            // A recycled row may have been playing, so every bind returns it to preview state,
            // with the texture hidden and the preview and play icon shown.
            videoHolder.videoTexture.setVisibility(View.GONE);
            videoHolder.previewImage.setVisibility(View.VISIBLE);
            videoHolder.playIcon.setVisibility(View.VISIBLE);

            String url = buildMediaUrl(message);
            // frame takes microseconds, so the preview is the frame at one second.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .frame(1000000L)
                    .into(videoHolder.previewImage);

            videoHolder.bubbleLayout.setOnClickListener(new VideoPlayClickListener(url, videoHolder));
            View container = videoHolder.videoContainer;
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, container.getResources().getDisplayMetrics());
            // A new 12dp rounded outline is made on every bind, and the container is clipped to
            // it.
            container.setOutlineProvider(new RoundedCornerOutline(radius));
            container.setClipToOutline(true);
        } else if (holder instanceof CameraViewHolder) {
            CameraViewHolder camHolder = (CameraViewHolder) holder;
            android.view.ViewGroup.LayoutParams lp = camHolder.videoContainer.getLayoutParams();

            // Camera rows always have ratio 1.0, so the height equals the width. lp is changed in
            // place and takes effect through the requestLayout call at the end of this branch.
            if (lp.width > 0) {
                lp.height = (int) Math.round(lp.width * message.ratio);
            }
            camHolder.videoTexture.setVisibility(View.GONE);
            camHolder.previewImage.setVisibility(View.VISIBLE);
            camHolder.playIcon.setVisibility(View.VISIBLE);

            String url = buildMediaUrl(message);
            // Frame 0 gives the first frame as the round preview.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .frame(0L)
                    .into(camHolder.previewImage);
            // Tapping the round bubble hands the holder and URL to VideoScaleClickListener.
            camHolder.bubbleLayout.setOnClickListener(new VideoScaleClickListener(camHolder, url));
            camHolder.videoTexture.requestLayout();
        } else if (holder instanceof AudioViewHolder) {
            AudioViewHolder audioHolder = (AudioViewHolder) holder;
            // Every bind starts from the play icon, because a recycled row may still show pause.
            audioHolder.playButton.setImageResource(R.drawable.ic_play_32);

            // Created on first use when no instance exists yet.
            if (IntListHolder.instance == null) {
                IntListHolder.instance = new IntListHolder();
            }
            // Amplitudes come as comma-separated ints; malformed data yields none
            String graph = message.graph;
            // "3,7,12" gives [3, 7, 12], while "3, 7" fails on the space and gives an empty array,
            // because parsing is all or nothing.
            int amps[] = new int[0];
            if (graph != null && !graph.isEmpty()) {
                try {
                    String[] parts = graph.split(",");
                    int[] parsed = new int[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        parsed[i] = Integer.parseInt(parts[i]);
                    }
                    amps = parsed;
                } catch (Exception e) {
                }
            }
            // Progress restarts at 0 for every bound row.
            audioHolder.waveform.setAmplitudes(amps);
            audioHolder.waveform.setProgress(0f);

            // A new listener per bind ties the play button to this message and holder.
            audioHolder.playButton.setOnClickListener(new AudioPlayClickListener(this, message, audioHolder));
        }
    }

    /**
     * The two ids swap places with isMine. With App.sessionUuid "a", ownerId "b" and content
     * "x.jpg", an own message gives base + "a/chats/b/x.jpg" and another's gives base +
     * "b/chats/a/x.jpg". It reads mediaBaseUrl as last set.
     */
    public final String buildMediaUrl(ChatMessage message) {
        StringBuilder url = new StringBuilder();
        String id;
        if (message.isMine) {
            url.append(mediaBaseUrl).append(App.sessionUuid).append("/chats/");
            id = ownerId;
        } else {
            url.append(mediaBaseUrl).append(ownerId).append("/chats/");
            id = App.sessionUuid;
        }
        return url.append(id).append("/").append(message.content).toString();
    }


    /**
     * left and right are in dp: 60 at density 2.625 gives 157.5, cut to 157px by the int cast. The
     * bubble's parent must be a LinearLayout, because its params are cast to that type.
     */
    public final void setBubbleMargins(View bubble, int left, int right) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubble.getLayoutParams();
        float density = context.getResources().getDisplayMetrics().density;
        params.setMargins((int)(left * density), 0, (int)(right * density), 0);
        bubble.setLayoutParams(params);
    }

    /**
     * Views shared by every row type. Each row layout must contain these four ids, since
     * onBindViewHolder uses them for all types.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout messageContainer;
        public LinearLayout bubbleLayout;
        public TextView timeView;
        public LinearLayout timeContainer;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageContainer = itemView.findViewById(R.id.message_container);
            bubbleLayout = itemView.findViewById(R.id.bubble_layout);
            timeView = itemView.findViewById(R.id.message_time);
            timeContainer = itemView.findViewById(R.id.time_container);
        }
    }

    public static class TextViewHolder extends MessageViewHolder {
        public TextView messageText;

        public TextViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.message_text);
        }
    }

    public static class LottieViewHolder extends MessageViewHolder {
        public AXrLottieImageView lottieView;

        public LottieViewHolder(View itemView) {
            super(itemView);
            lottieView = itemView.findViewById(R.id.lottieAnimationView);
        }
    }

    public static class ImageViewHolder extends MessageViewHolder {
        public ImageView messageImage;

        public ImageViewHolder(View itemView) {
            super(itemView);
            messageImage = itemView.findViewById(R.id.message_image);
        }
    }

    /**
     * Holds a playback texture over a preview image and play icon, inside a frame that each bind
     * resizes and clips.
     */
    public static class VideoViewHolder extends MessageViewHolder {
        public TextureView videoTexture;
        public ImageView previewImage;
        public ImageView playIcon;
        public FrameLayout videoContainer;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoTexture = itemView.findViewById(R.id.video_texture);
            previewImage = itemView.findViewById(R.id.video_preview);
            playIcon = itemView.findViewById(R.id.video_play_icon);
            videoContainer = itemView.findViewById(R.id.video_container);
        }
    }

    public static class CameraViewHolder extends MessageViewHolder {
        public TextureView videoTexture;
        public ImageView previewImage;
        public ImageView playIcon;
        public FrameLayout videoContainer;

        public CameraViewHolder(View itemView) {
            super(itemView);
            videoTexture = itemView.findViewById(R.id.video_texture);
            previewImage = itemView.findViewById(R.id.video_preview);
            playIcon = itemView.findViewById(R.id.video_play_icon);
            videoContainer = itemView.findViewById(R.id.video_container);

            LinearLayout bubbleLayout = itemView.findViewById(R.id.bubble_layout);
            // The live texture and the still preview are both clipped to the same 270dp circle,
            // once per holder, so binds don't redo it.
            videoTexture.setOutlineProvider(ovalOutline);
            previewImage.setOutlineProvider(ovalOutline);
            videoTexture.setClipToOutline(true);
            previewImage.setClipToOutline(true);
        }
    }

    /**
     * These views are also updated by AudioHolderCallback during playback.
     */
    public static class AudioViewHolder extends MessageViewHolder {
        public ImageButton playButton;
        public WaveformView waveform;
        public TextView durationText;

        public AudioViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.audio_play_btn);
            waveform = itemView.findViewById(R.id.audio_waveform);
            durationText = itemView.findViewById(R.id.audio_duration);
        }
    }

    /**
     * Lottie rows stop playing; the drawable is stopped only when the view is attached. Video and
     * audio rows stop the shared player outright, whichever message it is playing.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof  LottieViewHolder) {
            LottieViewHolder messageHolder = (LottieViewHolder) holder;
            AXrLottieImageView lottie = messageHolder.lottieView;
            lottie.stopAnimation();
        } else if (holder instanceof VideoViewHolder) {
            VideoPlayer.getInstance().stop();
        } else if (holder instanceof AudioViewHolder) {
            // The player is created if absent so that stop() has an instance to call.
            if (AudioPlayer.instance == null) {
                AudioPlayer.instance = new AudioPlayer();
            }
            AudioPlayer.instance.stop();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof  LottieViewHolder) {
            LottieViewHolder messageHolder = (LottieViewHolder) holder;
            AXrLottieImageView lottie = messageHolder.lottieView;
            // An animator with no property change acts as a 500ms timer, and LottieStartTask runs
            // as its start action once the delay ends.
            lottie.animate()
                    .setStartDelay(500)
                    .withStartAction(new LottieStartTask(lottie))
                    .start();
        }
    }
}
