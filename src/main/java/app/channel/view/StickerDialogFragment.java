/*
 * Bottom sheet dialog showing stickers in a five-column grid. If the shared sticker list is empty,
 * it registers a StickerLoadListener, sends GET_STICKERS and leaves the grid without an adapter at
 * this point. Otherwise it binds a LottieAdapter over the cached list at once. A click on the
 * touch_outside view goes to DismissClickListener, and the header drags the sheet through
 * SheetDragListener.
 */
package app.channel.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telronor.link.App;
import com.telronor.link.R;

import app.channel.list.LottieAdapter;
import app.ui.ChatClient;

import java.util.ArrayList;

public class StickerDialogFragment extends DialogFragment {

    public LottieAdapter adapter;
    public RecyclerView recyclerView;

    public StickerDialogFragment() {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, using the custom bottom sheet theme.
        this.setStyle(STYLE_NO_TITLE, R.style.CustomBottomSheetDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lottie, container, false);
        view.findViewById(R.id.touch_outside).setOnClickListener(new DismissClickListener(this));
        recyclerView = (RecyclerView) view.findViewById(R.id.lottie_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
        // Keeps up to 30 off-screen sticker views ready, so scrolling back reuses them without
        // rebinding.
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setHasFixedSize(true);
        if (App.stickers.size() == 0) {
            ChatClient chatClient = App.client;
            chatClient.stickersListener = new StickerLoadListener(this);
            chatClient.sendEvent("GET_STICKERS", "category", "");
        } else {
            adapter = new LottieAdapter(App.stickers,
                    new FeedAdapterListener(this));
            recyclerView.setAdapter(adapter);
        }
        View sheetHeader = view.findViewById(R.id.sheet_header);
        View sheetView = view.findViewById(R.id.sheet_container);
        sheetHeader.setOnTouchListener(new SheetDragListener(this, sheetView));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (null != window) {
            // Full width and content height; set in onStart because the dialog window exists only
            // once the dialog has been created.
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
            // Lets the window extend past the screen edges, so the sheet can slide fully out of
            // view when dragged away.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
