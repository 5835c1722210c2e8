/*
 * Stand-in for the sign-in and leaderboard service of Google Play services, which no registry
 * here serves: only the members that GameSignIn calls, answering from state kept in this process.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.sSignedInAccount == null) {
            return Task.forException(new ApiException("no account signed in before"));
        }
        return Task.forResult(GoogleSignIn.sSignedInAccount);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.sSignedInAccount = null;
        return Task.forResult(null);
    }
}
