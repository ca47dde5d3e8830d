package app.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.telronor.link.receivers.NotificationClickReceiver;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import d.g.a.b.b.a.d.c.o;
import d.g.a.b.b.a.d.c.p;
import d.g.a.b.b.a.d.h_2;
import d.g.a.b.d.l.l.l;
import d.g.a.b.d.l.n;
import d.g.a.b.d.m.f0;
import d.g.a.b.d.m.g0;
import d.g.a.b.k.d_2;
import d.g.a.b.k.i;
import d.g.a.b.k.j;

import java.util.HashSet;
import java.util.Objects;

/**
 * When the given task completes, this tries a silent sign-in and chains SignInResultListener onto
 * the outcome. The task argument itself is not read.
 */
public final class SilentSignInListener implements d_2 {
    public final NotificationClickReceiver receiver;
    public final Context context;
    public final Intent intent;
    public final d.g.a.b.b.a.d.a client;

    public SilentSignInListener(NotificationClickReceiver receiver, d.g.a.b.b.a.d.a client, Context context, Intent intent) {
        this.receiver = receiver;
        this.client = client;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void a(i task) {
        NotificationClickReceiver receiver = this.receiver;
        d.g.a.b.b.a.d.a client = this.client;
        Context context = this.context;
        Intent intent = this.intent;
        d.g.a.b.d.l.d_2 apiClient = client.h;
        Context clientContext = client.a_3;
        GoogleSignInOptions options = (GoogleSignInOptions) client.d_4;
        // With no usable saved sign-in, d() == 3 makes the attempt end at once with a failed
        // result instead of issuing a new call.
        boolean failWithoutSavedResult = client.d() == 3;
        d.g.a.b.d.n.a logger = o.a;
        logger.a("silentSignIn()");
        logger.a("getEligibleSavedSignInResult()");
        // Null options throw NullPointerException here, before any stored state is read.
        Objects.requireNonNull(options, "null reference");
        p store = p.a(clientContext);
        GoogleSignInOptions savedOptions;
        // Read under the store's lock, so the value seen is the latest one written under that same
        // lock.
        synchronized (store) {
            savedOptions = store.d_4;
        }

        d.g.a.b.b.a.d.b_2 savedResult;
        if (savedOptions != null) {
            Account savedAccount = savedOptions.w;
            Account requestedAccount = options.w;
            // Reuse needs the saved options to cover the requested ones. That means the same
            // account or both none, and requested y off. If requested x is set, saved x must be
            // set and M must hold on both A values. Every requested h() entry must also be in the
            // saved set; comparing as sets ignores order and duplicates.
            if ((savedAccount == null ? requestedAccount == null : savedAccount.equals(requestedAccount)) && !options.y
                    && ((!options.x || savedOptions.x && c.s.a.M(options.A, savedOptions.A))
                    && new HashSet<>(savedOptions.h()).containsAll(new HashSet<>(options.h())))) {
                p accountStore = p.a(clientContext);
                GoogleSignInAccount savedAccountInfo;
                synchronized (accountStore) {
                    savedAccountInfo = accountStore.c;
                }
                // the saved sign-in is only reused while it is more than 300 seconds away from expiry
                if (savedAccountInfo != null && System.currentTimeMillis() / 1000L < savedAccountInfo.u - 300L) {
                    // With u = 10,000, reuse holds while the current time in seconds is at most
                    // 9,699.
                    savedResult = new d.g.a.b.b.a.d.b_2(savedAccountInfo, Status.n);
                } else {
                    savedResult = null;
                }
            } else {
                savedResult = null;
            }
        } else {
            savedResult = null;
        }

        l pendingResult;
        // All three branches yield the same kind of pending result, so the chain below and
        // SignInResultListener are attached in every case.
        if (savedResult != null) {
            logger.a("Eligible saved sign in result found");
            c.s.a.r(savedResult, "Result must not be null");
            BasePendingResult result = new n<>(apiClient);
            result.f(savedResult);
            pendingResult = new l<>(result);
        } else if (failWithoutSavedResult) {
            // No account is attached to this result.
            d.g.a.b.b.a.d.b_2 failedResult = new d.g.a.b.b.a.d.b_2(null, new Status(4));
            c.s.a.r(failedResult, "Result must not be null");
            BasePendingResult result = new n<>(apiClient);
            result.f(failedResult);
            pendingResult = new l<>(result);
        } else {
            logger.a("trySilentSignIn()");
            d.g.a.b.d.l.l.d_2 call = apiClient.a(new d.g.a.b.b.a.d.c.i(apiClient, clientContext, options));
            pendingResult = new l<>(call);
        }

        h_2 converter = d.g.a.b.b.a.d.a.k;
        f0 statusConverter = d.g.a.b.d.m.n.a;
        j completionSource = new j<>();
        pendingResult.b(new g0(pendingResult, completionSource, converter, statusConverter));
        completionSource.a_3.b(new SignInResultListener(receiver, context, intent));
    }
}
