package com.telronor.link.receivers;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.signin.SilentSignInListener;

import c.s.a;

import com.telronor.link.App;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Handles taps on chat notifications built by MyFcmService. The "targetEmail" extra selects the
 * account the tap belongs to.
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String targetEmail = intent.getStringExtra("targetEmail");
        Log.d("MYNOTIC", targetEmail);

        // When targetEmail is in a.U(context).q, the app restarts directly. Otherwise a silent
        // sign-in for that email runs first.
        if(a.U(context).q.contains(targetEmail)){
            Log.d("MYNOTIC", "НАЙДЕН");

            restartApp(context);
        } else {
            Log.d("MYNOTIC", "НЕ НАЙДЕН");


            GoogleSignInOptions defaordOptions = GoogleSignInOptions.n;
            new HashSet<>();
            new HashMap<>();
            Objects.requireNonNull(defaordOptions, "null reference");
            // Создаем множество областей
            // Добавляем все области из коллекции в множество
            Set<Scope> scopes = new HashSet<>(defaordOptions.v);

            // Создаем отображение расширений
            Map extensions = GoogleSignInOptions.l(defaordOptions.C);

            String logSessionId = defaordOptions.D;
            // Добавляем области GoogleSignInOptions.o и GoogleSignInOptions.p
            scopes.add(GoogleSignInOptions.p);
            scopes.add(GoogleSignInOptions.o);

            // Обрабатываем адрес электронной почты
            String accountName = defaordOptions.B;
            a.o(targetEmail);
            // The new options carry this account, so the silent sign-in targets targetEmail and
            // not the account in the default options.
            Account account = new Account(targetEmail, "com.google");

            // Если есть область GoogleSignInOptions.s, убираем область GoogleSignInOptions.r
            if(scopes.contains(GoogleSignInOptions.s)) {
                Scope scope = GoogleSignInOptions.r;
                if (scopes.contains(scope)) {
                    scopes.remove(scope);
                }
            }

            // Если установлен флаг x и множество областей не пусто, добавляем область GoogleSignInOptions.q
            if (defaordOptions.x && !scopes.isEmpty()) {
                scopes.add(GoogleSignInOptions.q);
            }

            // Преобразуем множество в список
            ArrayList<Scope> scopeList = new ArrayList(scopes);

            // Создаем новый экземпляр GoogleSignInOptions
            GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, scopeList, account, defaordOptions.x, defaordOptions.y, defaordOptions.z, defaordOptions.A, accountName, extensions, logSessionId) ;

            d.g.a.b.b.a.d.a signInClient = new d.g.a.b.b.a.d.a(context, signInOptions);

            d.g.a.b.k.i silentSignIn = signInClient.c();
            // The original intent is passed on, so the listener still has the targetEmail extra
            // when the sign-in task completes.
            silentSignIn.b(new SilentSignInListener(this,signInClient,context,intent));

        }
    }


    /**
     * Relaunches the app's launcher activity as a fresh task. App.isActive is cleared before the
     * start.
     */
    public void restartApp(Context context) {
        String packageName = context.getPackageName();
        Log.d("MYNOTIC", packageName);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        App.isActive = false;

        // makeRestartActivityTask clears the existing task, so the launcher activity comes up as
        // its new root.
        Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
        context.startActivity(mainIntent);
    }
}
