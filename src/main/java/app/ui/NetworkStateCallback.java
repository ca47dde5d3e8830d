/*
 * Tracks connectivity in App.online and posts a follow-up task to the main looper on each change.
 * ServiceCheckTask runs when a network becomes available, and WarmupTask runs when one is lost.
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telronor.link.App;

public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public static final int STATE_UNKNOWN = 0;

    public NetworkStateCallback(App app) {

    }

    @Override public void onAvailable(Network network) {
        Log.d("BABA", "дали интернет");
        App.online = true;
        // Network callbacks arrive off the main thread, so the task is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(ServiceCheckTask.INSTANCE);
    }

    @Override public void onLost(Network network) {
        Log.d("BABA", "выключили интернет");
        App.online = false;
        new Handler(Looper.getMainLooper()).post(WarmupTask.INSTANCE);
    }
}
