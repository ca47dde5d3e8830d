/*
 * Closes the drawer and opens an ethereum: payment URI, built from App.contractAddress and
 * App.recipientAddress, in whichever installed app handles it.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.telronor.link.App;
import com.telronor.link.MainActivity;

public final class PaymentClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public PaymentClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.drawerLayout.closeDrawer(Gravity.LEFT, true);
        // The URI has the form
        // ethereum:<contract>@<number>/transfer?address=<recipient>&uint256=<amount>. The
        // addresses are appended without encoding, so they must not contain URI-special
        // characters.
        String url = new StringBuilder()
            .append("ethereum:")
            .append(App.contractAddress)
            .append("@11155111")
            .append("/transfer?address=")
            .append(App.recipientAddress)
            .append("&uint256=1000000000000000000")
            .toString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK starts the handling app in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can handle the URI, startActivity throws and a toast is shown instead.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "Wallet not found - MetaMask", Toast.LENGTH_SHORT).show();
        }
    }
}
