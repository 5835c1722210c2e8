/*
 * Stand-in for the sign-in and leaderboard service of Google Play services, which no registry
 * here serves: only the members that GameSignIn calls, answering from state kept in this process.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** The account that signed in last; null until a sign-in screen gives one back. */
    static GoogleSignInAccount sSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Activity activity) {
        return sSignedInAccount;
    }

    /**
     * The sign-in screen gives back a result Intent when the player signed in, and none when the
     * sign-in was cancelled or failed.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Task.forException(new ApiException("sign-in gave no result"));
        }
        sSignedInAccount = new GoogleSignInAccount();
        return Task.forResult(sSignedInAccount);
    }
}
