/*
 * Runs a one-to-one conversation screen. onCreateView reads the contact's name, uuid and bot flag
 * from the arguments. It loads this contact's stored messages for the current session from SQLite
 * into a list shared with ChatAdapter and the date headers, then slides the view in from the
 * right. Text, picked images, MP4 video, MP3 audio and voice recordings all reach the server
 * through sendMessage, where type 0 is text, 1 an image and 2 a video, and only text is ever
 * encrypted. The fragment registers itself as App.chatFragment while resumed, and bot chats hide
 * the attach, mic, call and sticker buttons.
 */
package app.channel.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.telronor.link.App;
import com.telronor.link.CallActivity;
import com.telronor.link.R;

import app.ui.ChatClient;
import app.chat.ChatDatabaseHelper;
import app.chat.Crypto;
import app.chat.DateHeaderDecoration;
import app.image.ImageLoader;
import app.channel.dialog.SelfieCameraDialog;
import app.channel.dialog.UserProfileDialog;
import app.channel.list.ChatAdapter;
import app.media.VideoPlayer;
import app.model.ChatMessage;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.util.ArrayList;

public class ChatFragment extends Fragment implements App.AppListener {
    /**
     * Used as a multiplier for visibility: 0 gives View.VISIBLE, while 1 times 4 or 8 gives
     * INVISIBLE or GONE.
     */
    public int isBot;
    public ArrayList<ChatMessage> messages;
    public String contactUuid;
    public ChatAdapter chatAdapter;
    /**
     * The contact's key, used by sendMessage for the first half of an encrypted text message.
     */
    public PublicKey publicKey;
    public RecyclerView messagesList;
    public String contactName;
    /**
     * When true, sendMessage encrypts type 0 messages only; media is always sent as is.
     */
    public boolean encrypted;

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 103 with RESULT_OK is handled, and a null Intent is ignored as well.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                final Uri uri = data.getData();

                if (uri != null && "text".equals(uri.getScheme())) {
                    sendMessage(uri.toString().replace("text://", ""), 0, 0, "");

                    return;
                }

                String mimeType = getActivity().getContentResolver().getType(uri);

                // Image types go through Glide. Apart from images, only video/mp4 and audio/mpeg
                // are handled; any other type sends nothing.
                if (mimeType != null) {
                    if (mimeType.startsWith("image/")) {
                        RequestBuilder<Bitmap> request = Glide.with(this).asBitmap().load(uri);
                        RequestBuilder<Bitmap> scaledRequest = request.fitCenter();
                        // The target size is 300 px wide with the original height, scaled by
                        // fitCenter.
                        RequestBuilder<Bitmap> sizedRequest = scaledRequest.override(300, Target.SIZE_ORIGINAL);

                        sizedRequest.into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                // JPEG at quality 90, then Base64 with NO_WRAP so the data has no
                                // line breaks inside the event value.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                                byte[] byteArray = byteArrayOutputStream.toByteArray();

                                String fileData = Base64.encodeToString(byteArray, Base64.NO_WRAP);


                                // Width divided by height; a 300 by 400 bitmap gives 0.75, which
                                // is sent with the image as type 1.
                                float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();

                                sendMessage(fileData, 1, aspectRatio, "");
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {
                            }
                        });
                    } else {
                        if (mimeType.equals("video/mp4")) {
                            final Activity activity = getActivity();

                            // Files over the player's size limit are refused with a toast before
                            // they are read.
                            if (VideoPlayer.getInstance().isOverSizeLimit(activity, uri)) {
                                Toast.makeText(activity, "Too long file", Toast.LENGTH_LONG).show();

                                return;
                            }

                            String fileData = VideoPlayer.getInstance().readAsBase64(activity, uri);

                            Float aspectRatio = VideoPlayer.getInstance().getAspectRatio(activity, uri);

                            // When reading the video fails and returns null, nothing is sent.
                            if (fileData != null) {
                                sendMessage(fileData, 2, aspectRatio, "");
                            }
                        } else if (mimeType.equals("audio/mpeg")) {
                            final Activity activity = getActivity();

                            if (VideoPlayer.getInstance().isOverSizeLimit(activity, uri)) {
                                Toast.makeText(activity, "Too long file", Toast.LENGTH_LONG).show();

                                return;
                            }

                            final String fileData = VideoPlayer.getInstance().readAsBase64(activity, uri);

                            if (fileData != null) {
                                // Waveform extraction runs on a new background thread and receives
                                // the Base64 data that was already read.
                                new Thread(new WaveformExtractTask(this, activity, uri, fileData)).start();

                            } else {
                                Toast.makeText(getActivity(), "Data corrupted", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);

        messagesList = rootView.findViewById(R.id.chat_messages_list);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Stacks from the bottom so a short conversation sits next to the input, with the last
        // message at the end.
        llm.setStackFromEnd(true);

        messagesList.setLayoutManager(llm);

        // A new list is created on every onCreateView, and this same instance is shared by the
        // decoration and the adapter.
        messages = new ArrayList<>();
        messagesList.addItemDecoration(new DateHeaderDecoration(getActivity(), messages));

        if (getArguments() != null) {
            contactName = getArguments().getString("name");
            contactUuid = getArguments().getString("uuid");
            isBot = getArguments().getInt("is_bot");
        }

        chatAdapter = new ChatAdapter(getActivity(), messages, contactUuid);
        messagesList.setAdapter(chatAdapter);

        TextView txtName = rootView.findViewById(R.id.chat_user_name);

        ImageView btnClose = rootView.findViewById(R.id.btn_chat_close);

        ImageView icon = rootView.findViewById(R.id.chat_user_icon);

        txtName.setText(contactName);

        Glide.with(rootView.getContext()).load(getArguments().getString("imgUri")).circleCrop().into(icon);

        btnClose.setOnClickListener(new CloseClickListener(this));
        icon.setOnClickListener(new UserInfoIconClickListener(this));

        ImageView btnMenu = rootView.findViewById(R.id.btn_chat_menu);
        btnMenu.setOnClickListener(new ChatMenuListener(this));

        ImageButton btnSend = rootView.findViewById(R.id.btn_inner_send);
        ImageButton btnAttach = rootView.findViewById(R.id.btn_chat_attach);
        ImageButton btnMic = rootView.findViewById(R.id.btn_chat_mic);
        ImageButton btnCall = rootView.findViewById(R.id.btn_chat_call);
        ImageButton btnLottie = rootView.findViewById(R.id.btn_chat_lottie);
        EditText chatMessageText = rootView.findViewById(R.id.chat_input_text);

        btnSend.setOnClickListener(new SendMessageClickListener(this, chatMessageText));

        // With isBot 0 all four stay VISIBLE; with isBot 1, attach, call and sticker become
        // INVISIBLE (4) and mic becomes GONE (8).
        btnAttach.setVisibility(isBot * 4);
        btnMic.setVisibility(isBot * 8);
        btnCall.setVisibility(isBot * 4);
        btnLottie.setVisibility(isBot * 4);

        FrameLayout stickerContainer = rootView.findViewById(R.id.stickers_container);
        stickerContainer.setVisibility(View.GONE);

        btnLottie.setOnClickListener(new StickerOpenClickListener(this));
        btnLottie.setOnLongClickListener(new SelfieLongClickListener(this));

        btnAttach.setOnClickListener(new AttachFileClickListener(this));

        // The send button appears only once the input holds non-blank text.
        btnSend.setVisibility(View.GONE);

        chatMessageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty. In bot chats, mic and call keep their
                // initial visibility because they are toggled only when isBot is 0.
                boolean hasText = s.toString().trim().length() > 0;

                if (hasText) {
                    btnSend.setVisibility(View.VISIBLE);

                    if (isBot == 0) {
                        btnMic.setVisibility(View.GONE);
                    }
                    if (isBot == 0) {
                        btnCall.setVisibility(View.GONE);
                    }
                } else {
                    btnSend.setVisibility(View.GONE);

                    if (isBot == 0) {
                        btnMic.setVisibility(View.VISIBLE);
                    }
                    if (isBot == 0) {
                        btnCall.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Without a uuid argument, no history is loaded.
        if (this.contactUuid != null) {
            ChatDatabaseHelper dbHelper = new ChatDatabaseHelper(this.getActivity());
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // History is limited to this contact within App.sessionUuid and ordered by ascending
            // id, so the last row loaded has the highest id.
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM messages WHERE contact_uuid = ? AND session_uuid = ? ORDER BY id ASC",
                    new String[]{this.contactUuid, App.sessionUuid});

            if (cursor.moveToFirst()) {
                do {
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
                    int is_mine = cursor.getInt(cursor.getColumnIndex("is_mine"));

                    // Content is stored Base64 encoded and decoded back to a String with the
                    // platform default charset.
                    byte[] decodedBytes = Base64.decode(content, Base64.DEFAULT);


                    int type = cursor.getInt(cursor.getColumnIndex("type"));

                    Double ratio = cursor.getDouble(cursor.getColumnIndex("ratio"));
                    String graph = cursor.getString(cursor.getColumnIndex("graph"));

                    Log.d("AUDIO", graph);

                    // is_mine is stored as an integer, and only the value 1 marks the message as
                    // mine.
                    this.messages.add(new ChatMessage(new String(decodedBytes), timestamp, is_mine == 1, type, ratio, graph));
                } while (cursor.moveToNext());
            }
            // The cursor and database are closed before the list is shown.
            cursor.close();
            db.close();


            // When history exists, the adapter is given the last index and the list jumps to it;
            // 12 messages give position 11.
            if (chatAdapter != null && this.messages.size() > 0) {
                int lastPosition = this.messages.size()-1;

                chatAdapter.setLastPosition(lastPosition);

                messagesList.scrollToPosition(lastPosition);
            }
        }

        ImageLoader.loadTiledBackground(getActivity(), messagesList, App.mediaUrl + "web/content/resources/images/bg-c.jpg");

        // The mic button records while it is held, and the call button goes through
        // CameraPermissionClickListener.
        btnMic.setOnTouchListener(new RecordTouchListener(this, rootView));
        btnCall.setOnClickListener(new CameraPermissionClickListener(this));

        // The view starts one container width to the right and slides to 0 over 300 ms.
        rootView.setTranslationX((float) container.getWidth());

        rootView.animate()
                .translationX(0f)
                .setDuration(300)
                .start();

        return rootView;
    }



    @Override
    public void slideOutAndDismiss() {
        // Slides out to the right over 200 ms, and RemoveChatFragmentRunnable runs when the
        // animation ends.
        final View v = getView();
        v.animate()
                .translationX(v.getWidth())
                .setDuration(200)
                .withEndAction(new RemoveChatFragmentRunnable(this))
                .start();
    }

    /**
     * Opens CallActivity with the contact uuid passed as the ABONENT_UUID extra.
     */
    public final void startCall() {
        Intent intent = new Intent(getActivity(), CallActivity.class);

        intent.putExtra("ABONENT_UUID", contactUuid);

        startActivity(intent);
    }

    /**
     * Shows SelfieCameraDialog under the tag camera_dialog, passing the contact uuid as its
     * argument.
     */
    public final void showCameraDialog() {
        DialogFragment cameraDialog = new SelfieCameraDialog();

        Bundle bundle = new Bundle();
        bundle.putString("uuid", contactUuid);

        cameraDialog.setArguments(bundle);

        cameraDialog.show(getFragmentManager(), "camera_dialog");
    }

    /**
     * Follows the same pattern as showCameraDialog, with UserProfileDialog under the tag
     * user_info.
     */
    public final void showUserInfo() {
        DialogFragment newFragment = new UserProfileDialog();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", this.contactUuid);
        newFragment.setArguments(bundle);
        newFragment.show(getFragmentManager(), "user_info");
    }

    /**
     * When client.isOpen() is false, nothing is sent and a server-down toast is shown instead.
     */
    public void sendMessage(String message, int type, float ratio, String graph) {
        ChatClient client = App.client;

        if (client.isOpen()) {
            String messageToSend = message;

            // An encrypted text becomes two ciphertexts joined by a pipe: the first under the
            // contact's publicKey, the second under Crypto.loadPublicKey().
            if (encrypted && type == 0)  {
                messageToSend = Crypto.encrypt(messageToSend, publicKey)
                        +"|"+
                        Crypto.encrypt(messageToSend, Crypto.loadPublicKey());
            }

            // The encrypted flag repeats the same test, so media and unencrypted text are sent
            // with false; language is always EN.
            client.sendEvent(
                    "MESSAGE_SEND",
                    "uuid", contactUuid,
                    "message", messageToSend,
                    "is_bot", isBot,
                    "type", type,
                    "ratio", ratio,
                    "graph", graph,
                    "encrypted", encrypted && type == 0,
                    "language", "EN"
            );
        } else {
            Toast.makeText(getActivity(), "Error: server down", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // App.chatFragment points at this fragment only between onResume and onPause.
        App.chatFragment = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 444 starts the call only when the first two permission results are both granted.
        if (requestCode == 444
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            this.startCall();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        App.chatFragment = this;
    }
}
