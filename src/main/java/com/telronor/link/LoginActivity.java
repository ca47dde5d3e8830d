/*
 * Handles Google sign-in ahead of the main screen. An account that is already signed in goes
 * straight to MainActivity; otherwise the sign-in button gets a LoginClickListener holding this
 * activity. The result returns through onActivityResult: success opens MainActivity and failure
 * shows a toast. openMain finishes this activity, so Back from the main screen does not come back
 * here.
 */
package com.telronor.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import app.ui.LoginClickListener;

/** The launcher: signs the person in with Google, then opens the main screen. */
public class LoginActivity extends Activity {
    public GoogleSignInClient signInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            openMain();
            // Returning here skips setContentView, so the login layout is never inflated for an
            // activity that is already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        findViewById(R.id.btn_sign_in).setOnClickListener(new LoginClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; 9001 has to match the code the sign-in intent was
        // started with.
        if (requestCode != 9001) return;
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                openMain();
            } else {
                Toast.makeText(this, "Sign-in failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
