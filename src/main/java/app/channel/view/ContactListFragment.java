/*
 * Shows the contacts as a plain white list over the shared contacts array, and wires a control bar
 * in the hosting activity to act on the selected contact. A long press goes to
 * ContactSelectListener. The approve, edit and remove buttons each get a listener holding this
 * fragment, and those listeners read and change selected and contacts. setContactStatus and
 * markUnread let other code update a contact by uuid and refresh the adapter. hideControls slides
 * the bar down, and a HideViewRunnable sets it GONE once the slide ends.
 */
package app.channel.view;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telronor.link.R;

import app.channel.list.UserListAdapter;
import app.model.FeedItem;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactListFragment extends Fragment {
    public UserListAdapter adapter;
    /**
     * The adapter is built over this same list object, so edits made here show in the list after
     * notifyDataSetChanged.
     */
    public ArrayList<FeedItem> contacts = new ArrayList();
    public View controlView;
    /**
     * The contact the control bar acts on; null when nothing is selected.
     */
    public FeedItem selected = null;

    public final void hideControls() {
        // Slides the bar down by its own height over 300 ms and sets GONE only when the slide
        // ends, so a bar that is already GONE is not animated again.
        if (this.controlView.getVisibility() != View.GONE) {
            this.controlView.animate().translationY((float) this.controlView.getHeight()).setDuration(300).setInterpolator(new AccelerateInterpolator()).withEndAction(new HideViewRunnable(this)).start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with the chat scroll style; clearing the dividers and using a transparent
        // selector makes rows sit flush with no press highlight.
        ListView list = new ListView(getActivity(), null, 0, R.style.ChatScrollStyle);
        list.setBackgroundColor(Color.WHITE);
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.adapter = new UserListAdapter(getActivity(), this.contacts);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(new ContactItemClickListener(this));
        // Looked up in the activity rather than in this list, so the activity layout must already
        // hold the control bar when onCreateView runs.
        this.controlView = (View) getActivity().findViewById(R.id.layout_contact_control);
        ImageButton btnUserApprove = (ImageButton) this.controlView.findViewById(R.id.btn_user_approve);
        ImageButton btnUserRemove = (ImageButton) this.controlView.findViewById(R.id.btn_user_remove);
        ImageButton btnUserEdit = (ImageButton) this.controlView.findViewById(R.id.btn_user_edit);
        list.setOnItemLongClickListener(new ContactSelectListener(this, btnUserApprove, btnUserEdit));
        btnUserApprove.setOnClickListener(new AcceptRequestListener(this));
        btnUserEdit.setOnClickListener(new EditDialogClickListener(this));
        btnUserRemove.setOnClickListener(new RemoveContactClickListener(this));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Updates only the first contact with this uuid. It sets the status, clears its tick and, when
     * it is the selected one, the selection, and refreshes the list. An unknown uuid changes nothing.
     */
    public void setContactStatus(String uuid, int status) {
        Iterator it = this.contacts.iterator();
        while (it.hasNext()) {
            FeedItem item = (FeedItem) it.next();
            // Compared with equals on item.id, so every contact needs a non-null id.
            if (item.id.equals(uuid)) {
                item.status = status;
                item.checked = false;
                // The bar acts on the selection, so it goes with it.
                if (this.selected == item) {
                    this.selected = null;
                    hideControls();
                }
                this.adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Sets incoming to 1 on the first contact whose id matches and refreshes the list. It returns
     * true then, and returns false with nothing changed when no contact matches.
     */
    public boolean markUnread(String uuid) {
        Iterator it = this.contacts.iterator();
        while (it.hasNext()) {
            FeedItem item = (FeedItem) it.next();
            if (item.id.equals(uuid)) {
                item.incoming = 1;
                this.adapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }
}
