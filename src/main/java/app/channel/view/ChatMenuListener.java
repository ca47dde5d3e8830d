/*
 * Opens the chat's overflow menu as a focusable popup 200 dp wide. Each entry is bound to its own
 * click listener, entries meant only for people are hidden in bot chats, and the popup scales and
 * fades in from its top-right corner.
 */
package app.channel.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.telronor.link.App;
import com.telronor.link.R;

public final class ChatMenuListener implements View.OnClickListener {
    public final ChatFragment chatFragment;

    @Override
    public final void onClick(View v) {
        ChatFragment chatFragment = this.chatFragment;

        // Inflated with a null parent because the PopupWindow provides the container.
        View popupView = LayoutInflater.from(chatFragment.getActivity()).inflate(R.layout.layout_chat_menu, null);

        TextView menuClearChat = popupView.findViewById(R.id.menu_clear_chat);
        TextView menuDonate = popupView.findViewById(R.id.menu_user_donate);
        TextView menuUserInfo = popupView.findViewById(R.id.menu_user_info);
        TextView menuSharedResource = popupView.findViewById(R.id.menu_shared_resource);
        TextView menuSelfieCamera = popupView.findViewById(R.id.menu_selfie_camera);
        TextView menuEncrypted = popupView.findViewById(R.id.menu_secret_chat);

        final float scale = v.getContext().getResources().getDisplayMetrics().density;
        // Converts 200 dp to pixels; at density 2.0 this gives 400.
        int pixels = (int) (scale * 200.0f);

        // Create PopupWindow
        final PopupWindow popupWindow = new PopupWindow(popupView, pixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Set initial animation states
        popupView.setAlpha(0f);
        popupView.setScaleX(0.5f);
        popupView.setScaleY(0.5f);
        // The pivot sits at the top-right, so the scale from 0.5 to 1 grows out of that corner.
        popupView.setPivotX(pixels);
        popupView.setPivotY(0f);

        // Every entry's listener receives both the fragment and the popup window.
        menuClearChat.setOnClickListener(new ClearCacheClickListener(chatFragment, popupWindow));
        menuDonate.setOnClickListener(new WalletTransferClickListener(chatFragment, popupWindow));
        menuUserInfo.setOnClickListener(new UserInfoMenuClickListener(chatFragment, popupWindow));
        menuSharedResource.setOnClickListener(new SharedResourceClickListener(chatFragment, popupWindow));
        menuSelfieCamera.setOnClickListener(new SelfieMenuClickListener(chatFragment, popupWindow));
        // A red icon tint marks a chat whose encrypted flag is already set.
        if(this.chatFragment.encrypted) {
            ColorStateList iconColor = ColorStateList.valueOf(Color.RED);
            TextViewCompat.setCompoundDrawableTintList(menuEncrypted, iconColor);
        }
        menuEncrypted.setOnClickListener(new KeyToggleClickListener(chatFragment, menuEncrypted, popupWindow));

        // For bots (isBot 1) these entries become GONE (8); for isBot 0 they stay VISIBLE.
        popupView.findViewById(R.id.menu_separator_1).setVisibility(this.chatFragment.isBot * 8);
        menuDonate.setVisibility(this.chatFragment.isBot * 8);
        menuSelfieCamera.setVisibility(this.chatFragment.isBot * 8);
        menuEncrypted.setVisibility(this.chatFragment.isBot * 8);
        // Shown only for non-bot chats, and only when App.scanResult is set.
        menuSharedResource.setVisibility(App.scanResult != null && this.chatFragment.isBot == 0 ? View.VISIBLE : View.GONE);

        // Position the popup near the anchor (dropdown menu icon)
        popupWindow.showAsDropDown(v, -pixels + 100, -100);

        // Animate the popup in
        popupView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(200)
                .start();
    }

    public ChatMenuListener(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }
}
