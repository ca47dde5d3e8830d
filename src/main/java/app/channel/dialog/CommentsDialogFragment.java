/*
 * Shows the comments of one post in a full-screen sheet anchored to the bottom. onCreateView reads
 * the post id from the "uuid" argument and binds an adapter to the comments list. It then
 * registers a comments listener on the shared App.client and sends GET_POST_COMMENTS. Each reply
 * is appended to the same list, and the adapter is refreshed on the UI thread. Outside taps and
 * header drags are handed to separate listeners. onCreate picks a title-less style, and onStart
 * makes the window full size, bottom-aligned and transparent.
 */
package app.channel.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.telronor.link.App;
import com.telronor.link.R;

import app.channel.list.CommentListAdapter;
import app.model.ContactInfo;
import app.ui.ChatClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsDialogFragment extends DialogFragment {
    public String postId;
    public ListView commentsList;
    public CommentListAdapter commentsAdapter;
    /**
     * The adapter holds this same list, so rows added here show up after notifyDataSetChanged
     * without passing a new list.
     */
    public List<ContactInfo> comments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_comments, container, false);
        commentsList = view.findViewById(R.id.comments_view);
        view.findViewById(R.id.touch_outside).setOnClickListener(new CommentDismissListener(this));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (getArguments() != null) postId = getArguments().getString("uuid");

        commentsAdapter = new CommentListAdapter(getActivity(), comments);
        commentsList.setAdapter(commentsAdapter);

        EditText inputView = view.findViewById(R.id.comment_input);
        View sendButton = view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new CommentClickListener(this, inputView));

        // Charger les commentaires existants
        App.client.commentsListener = new ChatClient.CloseListener() {
            // Each JSON object becomes a ContactInfo with reused fields: owner goes to
            // contactUuid, name to sessionUuid, text to title and date to imageUrl.
            @Override
            public void onComments(JSONArray commentsJson) throws JSONException {
                for (int i = 0; i < commentsJson.length(); i++) {
                    JSONObject data = commentsJson.getJSONObject(i);
                    ContactInfo info = new ContactInfo();
                    String uuid = data.optString("uuid");
                    info.contactUuid = data.optString("owner");
                    info.sessionUuid = data.optString("name");
                    info.title = data.optString("text");
                    info.imageUrl = data.optString("date");
                    comments.add(info);
                }
                // A sheet closed before the reply has no activity left to refresh.
                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        commentsAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        // The listener is assigned before the request so the reply finds it. App.client keeps one
        // commentsListener, so opening another sheet replaces this one.
        App.client.sendEvent("GET_POST_COMMENTS", "post_id", postId);

        view.findViewById(R.id.sheet_container);
        int navigationBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarId > 0) {
            getResources().getDimensionPixelSize(navigationBarId);
        }
        view.findViewById(R.id.input_layout);

        View sheetContainer = view.findViewById(R.id.sheet_container);
        View sheetHeader = view.findViewById(R.id.sheet_header);
        ListView listView = view.findViewById(R.id.comments_view);
        View inputLayout = view.findViewById(R.id.input_layout);
        // Posting queues ListPaddingTask behind the pending layout, so the container, input area
        // and list have measured sizes when it runs.
        sheetContainer.post(new ListPaddingTask(sheetContainer, inputLayout, listView));
        // Le glissement de l'en-tête déplace la feuille
        sheetHeader.setOnTouchListener(new SheetDragTouchListener(this, sheetContainer, inputLayout));

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // The window settings are applied only when both the dialog and its window exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // FLAG_LAYOUT_NO_LIMITS lets the transparent window extend under the system bars
            // instead of stopping at them.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setGravity(Gravity.BOTTOM); // Force le bas même sans le style
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setNavigationBarColor takes effect only while the window draws its own system bar
            // backgrounds, which is why this flag comes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setWindowAnimations(R.style.DialogAnimation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only drops the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }


}
