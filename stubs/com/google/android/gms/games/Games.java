/*
 * Stand-in for the sign-in and leaderboard service of Google Play services, which no registry
 * here serves: only the members that GameSignIn calls, answering from state kept in this process.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    private Games() {
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }
}
