/*
 * Shows the profile screen: inflates the layout, wires listeners for the camera, wallet copying,
 * closing, the login check and saving, and fills the fields from the arguments Bundle. Scrolling
 * drives a parallax effect on the avatar header through ScrollParallaxListener. While resumed, the
 * fragment is registered in App.profileFragment. slideOutAndDismiss animates it off to the right
 * and then removes it and pops the back stack. onDestroy releases any camera still held by the
 * CameraPhotoTaker singleton.
 */
package app.channel.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telronor.link.App;
import com.telronor.link.R;

import app.media.CameraPhotoTaker;

public class ProfileFragment extends Fragment implements App.AppListener
{

    public static final int INITIAL_STATE;
    /**
     * LoginFocusListener reads this field to get the login text it checks.
     */
    public TextView loginView;
    public TextView walletView;
    public TextView walletContractView;
    public TextView nameView;

    /**
     * These views, like the name and login views, are assigned only when an arguments Bundle is
     * present.
     */
    public TextView countryView;
    public TextView cityView;
    public TextView zipcodeView;
    public TextView bioView;
    public View rootView;

    static
    {
        INITIAL_STATE = 0;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_profile, parent, false);
        rootView = view;
        ScrollView root = view.findViewById(R.id.profile_scroll_view);

        final View avatarContainer = view.findViewById(R.id.avatar_header);
        final View avatar = view.findViewById(R.id.avatar_container);
        final View avatarBackground = view.findViewById(R.id.header_background);

        // A hardware layer lets the scale and offset applied on every scroll be composited without
        // redrawing the avatar's content.
        avatar.setLayerType(ImageView.LAYER_TYPE_HARDWARE, null);

        // At density 2.0 this gives a 440px header and a 100px overlap, so the listener gets a
        // range of 340px and a ratio of 100/440 ≈ 0.227. The 60 is also converted as dp, which
        // gives 120px.
        final int headerHeightPx = dpToPx(220);
        final int overlapPx = dpToPx(50);
        final int permanentOverlapPercent = 60;

        // The pivot sits on the top edge, at half the header height (110dp) across, so scaling
        // moves the avatar toward that point rather than toward its centre.
        avatar.setPivotY(0);
        avatar.setPivotX(headerHeightPx / 2F);

        root.getViewTreeObserver().addOnScrollChangedListener(new ScrollParallaxListener(
                this, root, headerHeightPx - overlapPx, (float)overlapPx / headerHeightPx,
                avatar, avatarContainer,
            avatarBackground, dpToPx(permanentOverlapPercent)
        ));

        final SurfaceView preview = rootView.findViewById(R.id.camera_preview);
        final ImageView photo = rootView.findViewById(R.id.profile_image);
        final FrameLayout cameraLayer = rootView.findViewById(R.id.fullscreen_camera_layer);

        // Tapping the photo opens the camera layer; tapping the live preview takes the picture for
        // this same photo view and layer.
        photo.setOnClickListener(new CameraOpenClickListener(this, cameraLayer, preview));
        preview.setOnClickListener(new TakePictureClickListener(photo, cameraLayer));
        walletView = rootView.findViewById(R.id.avatar_wallet);
        walletView.setOnClickListener(new CopyWalletClickListener(this));
        walletContractView = rootView.findViewById(R.id.avatar_wallet_contract);
        walletContractView.setOnClickListener(new CopyContractClickListener(this));

        ImageView btnClose = rootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new ProfileCloseClickListener(this));

        Bundle bundle = getArguments();
        if( bundle != null ) {
            // The n parameter changes with the "updated" argument, so a new upload gets a new URL
            // and is not served from Glide's cache of the old one.
            String url = App.mediaUrl + "web/content/media/"+App.sessionUuid+"/userImage.jpg?n=" + bundle.getString("updated");
            // Load the avatar image into the profile photo view
            Glide.with(this)
                .load(url)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(photo);


            nameView = rootView.findViewById(R.id.avatar_name);
            nameView.setText(bundle.getString("name"));
            loginView = rootView.findViewById(R.id.avatar_login);
            loginView.setText(bundle.getString("login"));
            TextView emailView = rootView.findViewById(R.id.avatar_email);
            emailView.setText(bundle.getString("email"));

            bioView = rootView.findViewById(R.id.avatar_bio);
            bioView.setText(bundle.getString("bio"));
            countryView = rootView.findViewById(R.id.avatar_country);
            cityView = rootView.findViewById(R.id.avatar_city);
            zipcodeView = rootView.findViewById(R.id.avatar_zipcode);

            countryView.setText(bundle.getString("country"));
            cityView.setText(bundle.getString("city"));
            zipcodeView.setText(bundle.getString("zipcode"));

            // The wallet and contract addresses come from App globals, not from the arguments.
            walletContractView.setText(App.contractAddress);
            walletView.setText(App.wallet);

        }

        // The login is checked when this field loses focus.
        loginView.setOnFocusChangeListener(new LoginFocusListener(this));
        View btnSave = rootView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new SaveProfileClickListener(this));

        // The view starts one parent-width to the right and slides in over 300 ms. When the
        // animation ends, WalletRefreshRunnable requests the wallet balance.
        rootView.setTranslationX(parent.getWidth());
        rootView.animate()
            .translationX(0)
            .setDuration(300)
            .withEndAction(WalletRefreshRunnable.INSTANCE)
            .start();

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        CameraPhotoTaker taker = CameraPhotoTaker.getInstance();
        // The camera exists only if a tap opened it after permission was granted. Clearing the
        // field lets a later open store a fresh camera.
        if( taker.camera != null ){
            taker.camera.stopPreview();
            taker.camera.release();
            taker.camera = null;
        }
        Log.d("MMM", "CLOSE");
    }

    @Override
    public void slideOutAndDismiss()
    {
        View view = getView();
        // The view slides right by its own width over 200 ms, and then
        // RemoveFragmentAndPopRunnable removes the fragment and pops the back stack.
        view.animate()
            .translationX(view.getWidth())
            .setDuration(200)
            .withEndAction(new RemoveFragmentAndPopRunnable(this))
            .start();
    }

    public final void copyToClipboard(TextView view)
    {
        Activity activity = getActivity();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is "Wallet" for both the wallet copy and the contract copy.
        ClipData clip = ClipData.newPlainText("Wallet", view.getText());
        if( clipboard != null ){
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show();
        }
    }

    public final int dpToPx(int dp)
    {
        Activity activity = getActivity();
        // With no attached activity, the dp value is returned unchanged. Otherwise the result is
        // truncated: 220dp at density 2.75 gives 605px, and 50dp at 1.5 gives 75px.
        if( activity == null ){
            return dp;
        }
        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) ((float)dp * metrics.density);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // App.profileFragment points at this fragment only between onResume and onPause.
        App.profileFragment = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        App.profileFragment = this;
    }
}
