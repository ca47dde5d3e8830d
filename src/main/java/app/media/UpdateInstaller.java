/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads folder as
 * update.apk, then opens the package installer when that download completes. startDownload()
 * records the download id and registers the receiver. The receiver reacts only to that id,
 * unregisters itself, and launches the install screen through a FileProvider URI.
 */
package app.media;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Objects;

public class UpdateInstaller {
    public Context context;
    public long downloadId;
    public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Completion broadcasts for other downloads carry other ids and are ignored.
            long completedId = intent.getLongExtra("extra_download_id", -1L);
            if (UpdateInstaller.this.downloadId == completedId) {
                context.unregisterReceiver(this);
                UpdateInstaller updateInstaller = UpdateInstaller.this;
                Objects.requireNonNull(updateInstaller);
                File file = new File(updateInstaller.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
                if (file.exists()) {
                    // The authority is the package name plus ".provider", so a FileProvider with
                    // that authority must be declared. The read grant lets the installer open the
                    // content URI.
                    Uri apkUri = FileProvider.getUriForFile(updateInstaller.context, updateInstaller.context.getPackageName() + ".provider", file);
                    Intent installIntent = new Intent("android.intent.action.VIEW");
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // On API 26 and above, if the app may not install packages, both the installer
                    // and this app's unknown-sources settings page are started. The last intent in
                    // the array ends up on top, so the settings page shows first, and the app
                    // keeps running.
                    if (Build.VERSION.SDK_INT >= 26 && !updateInstaller.context.getPackageManager().canRequestPackageInstalls()) {
                        updateInstaller.context.startActivities(new Intent[]{installIntent, new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES").setData(Uri.parse("package:" + updateInstaller.context.getPackageName()))});
                        return;
                    }
                    updateInstaller.context.startActivity(installIntent);
                    Context currentContext = updateInstaller.context;
                    // After handing off to the installer, an Activity context finishes its task
                    // stack and the process exits.
                    if (currentContext instanceof Activity) {
                        ((Activity) currentContext).finishAffinity();
                        System.exit(0);
                    }
                }
            }
        }
    };

    public UpdateInstaller(Context context) {
        this.context = context;
    }

    public void startDownload(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("Обновление приложения");
        request.setDescription("Скачивание новой версии...");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        File file = new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        // An older update.apk is removed first, so the receiver's exists() check only passes for
        // the new download.
        if (file.exists()) {
            file.delete();
        }
        request.setDestinationUri(Uri.fromFile(file));
        this.downloadId = ((DownloadManager) this.context.getSystemService("download")).enqueue(request);
        this.context.registerReceiver(this.downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
    }
}
