/*
 * Approves a web page's permission request by granting every resource it asked for, without
 * filtering any.
 */
package app.ui;

import android.webkit.PermissionRequest;

public final class PermissionGrantTask implements Runnable {
    public final PermissionRequest request;

    @Override
    public final void run() {
        PermissionRequest request = this.request;
        request.grant(request.getResources());
    }

    public PermissionGrantTask(PermissionRequest request) {
        this.request = request;
    }
}
