/*
 * Connects the game to Google sign-in and Play Games leaderboards for one Activity. A silent
 * sign-in, or the result of the sign-in screen passed in through onActivityResult, ends in
 * onConnected, which creates mLeaderboardsClient and tries to upload the local best time for each
 * of the three difficulty types. Times are kept in GamePreference as strings encoded with DESUtil
 * under a fixed key. pushAccomplishments writes a per-type "sign" record of the last submitted
 * time, and pushScore later compares the saved best time against it. mLeaderboardsClient is
 * non-null only between a successful connection and onDisconnected, so every leaderboard call
 * checks it first.
 */
package com.bradarix.minesweeper;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.bradarix.minesweeper.eventbus.ScoreData;
import com.bradarix.minesweeper.game.MinesMenuLevel;
import com.bradarix.minesweeper.util.DESUtil;
import com.bradarix.minesweeper.util.ToastUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

class GameSignIn {
    private final String TAG = "GameSignIn";

    // Request code & code used internally by the activity
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for the leaderboard screen; onActivityResult acts only on RC_SIGN_IN, so this
     * result is ignored.
     */
    private static final int RC_UNUSED = 5001;

    private Activity mActivity;

    private GoogleSignInClient mGoogleSignInClient;

    // Client used to submit and show leaderboard scores.
    private LeaderboardsClient mLeaderboardsClient;

    GameSignIn(Activity activity) {
        mActivity = activity;

        // The default games options ask for the Play Games sign-in, which the leaderboards client
        // needs.
        mGoogleSignInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    /**
     * Uses the account the library has cached, so this can be true before onConnected has set
     * mLeaderboardsClient; callers check both.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(mActivity) != null;
    }

    /**
     * Tries sign-in without showing any UI. The listener is bound to the activity, so the library
     * drops it when the activity stops.
     */
    void signInSilently() {
        Log.d(TAG, "signInSilently()");

        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onConnected(task.getResult());
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            onDisconnected();
                        }
                    }
                });
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");

        // Set before the pushes below, because pushScore calls submitScore on this client.
        mLeaderboardsClient = Games.getLeaderboardsClient(mActivity, googleSignInAccount);

        // 当链接上后，立即上传
        onConnectPush(ScoreData.TYPE_INTERMEDIATE);
        onConnectPush(ScoreData.TYPE_EXPERT);
        onConnectPush(ScoreData.TYPE_MASTER);
    }

    /**
     * Maps a score type to its leaderboard string, its saved best-time index and its sign-record
     * suffix. For example, TYPE_EXPERT gives leaderboard_expert, sMinesLevel.length - 2 and 2. An
     * unknown type leaves all three at 0 and is skipped.
     */
    private void onConnectPush(int type) {
        int stringId = 0;
        int level = 0;
        int time = 0;
        if (type == ScoreData.TYPE_INTERMEDIATE) {
            stringId = R.string.leaderboard_intermediate;
            time = ScoreData.TYPE_INTERMEDIATE_LEVEL;
            level = 1;
        } else if (type == ScoreData.TYPE_EXPERT) {
            stringId = R.string.leaderboard_expert;
            time = ScoreData.TYPE_EXPERT_LEVEL;
            level = 2;
        } else if (type == ScoreData.TYPE_MASTER) {
            stringId = R.string.leaderboard_master;
            time = ScoreData.TYPE_MASTER_LEVEL;
            level = 3;
        }

        if (stringId != 0 && level != 0 && time != 0) {
            // Exceptions are logged and swallowed here, so a failure for one type does not stop
            // the uploads for the other types.
            try {
                pushScore(type, stringId, level, time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Uploads the locally saved best time when it is faster than the last submitted one
    private void pushScore(int type, int stringId, int signLevel, int saveLevel) {
        // Stays 0 when the record is missing or cannot be decoded or parsed, and that blocks the
        // upload below.
        long signTime = 0;
        try {
            String signTimeStr = GamePreference.getInstance().getString(
                    "CUR_MINES_LEVEL_BEST_TIME_SIGN_" + signLevel, "");
            if (!TextUtils.isEmpty(signTimeStr)) {
                signTimeStr = DESUtil.decode("a123f5c789", signTimeStr);
                signTime = Long.parseLong(signTimeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The saved best time comes from the menu's key, indexed by the level position rather than
        // by the score type.
        long saveTime = 0;
        try {
            String saveTimeStr = GamePreference.getInstance().getString(
                    MinesMenuLevel.sCUR_MINES_LEVEL_BEST_TIME + saveLevel, "");
            if (!TextUtils.isEmpty(saveTimeStr)) {
                saveTimeStr = DESUtil.decode("a123f5c789", saveTimeStr);
                saveTime = Long.parseLong(saveTimeStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Gdx.app.debug(TAG, "pushScore saveBestTime =" + saveTime + " signBestTime =" + signTime);

        // Nothing is uploaded until pushAccomplishments has written a sign record, and only when
        // the saved time is lower than the recorded one.
        if (signTime != 0 && saveTime != 0) {
            // For example, a sign time of 95 and a saved time of 80 rewrite the record as 80 and
            // submit 80. A saved time of 95 or 120 does nothing.
            if (saveTime < signTime) {
                String strBest = String.valueOf(saveTime);
                strBest = DESUtil.encode("a123f5c789", strBest);
                // The record is updated before submitting, so the next connection does not submit
                // the same time again.
                GamePreference.getInstance().saveString(
                        "CUR_MINES_LEVEL_BEST_TIME_SIGN_" + type, strBest);

                mLeaderboardsClient.submitScore(mActivity.getString(stringId), saveTime);
            }
        }
    }

    /**
     * Clearing the client makes pushAccomplishments and onShowLeaderboardsRequested skip all
     * leaderboard calls.
     */
    private void onDisconnected() {
        mLeaderboardsClient = null;
    }

    /**
     * The result comes back through the Activity's onActivityResult, which must forward it to this
     * class with RC_SIGN_IN.
     */
    private void startSignInIntent() {
        mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * getResult(ApiException.class) throws when sign-in did not succeed, and the failure is
     * reported with a toast posted to the UI thread.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.makeText(mActivity, R.string.fail_to_connect);
                    }
                });
            }
        }
    }

    /**
     * When no account is cached, this opens the sign-in screen and returns without opening the
     * leaderboards, so the user has to ask again. When signed in but not yet connected, it does
     * nothing.
     */
    void onShowLeaderboardsRequested() {
        if (!isSignedIn()) {
            startSignInIntent();
            return;
        }

        if (mLeaderboardsClient != null) {
            mLeaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            mActivity.startActivityForResult(intent, RC_UNUSED);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.makeText(mActivity, R.string.fail_to_connect);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Stores the score as the sign record for its type whatever the previous record was, then
     * submits it. Nothing is stored when not connected, so pushScore cannot upload for that type
     * until a later call here succeeds. An unknown type still gets a record but no submission.
     */
    void pushAccomplishments(ScoreData scoreData) {
        if (!isSignedIn()) {
            return;
        }

        if (mLeaderboardsClient != null) {
            String strBest = String.valueOf(scoreData.mScore);
            strBest = DESUtil.encode("a123f5c789", strBest);
            GamePreference.getInstance().saveString(
                    "CUR_MINES_LEVEL_BEST_TIME_SIGN_" + scoreData.mType, strBest);

            if (scoreData.mType == ScoreData.TYPE_INTERMEDIATE) {
                mLeaderboardsClient.submitScore(
                        mActivity.getString(R.string.leaderboard_intermediate), scoreData.mScore);
            } else if (scoreData.mType == ScoreData.TYPE_EXPERT) {
                mLeaderboardsClient.submitScore(mActivity.getString(R.string.leaderboard_expert),
                        scoreData.mScore);
            } else if (scoreData.mType == ScoreData.TYPE_MASTER) {
                mLeaderboardsClient.submitScore(mActivity.getString(R.string.leaderboard_master),
                        scoreData.mScore);
            }
        }
    }

    private void signOut() {
        Log.d(TAG, "signOut()");

        if (!isSignedIn()) {
            Log.w(TAG, "signOut() called, but was not signed in!");
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(mActivity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean successful = task.isSuccessful();
                        Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));

                        // Runs on both success and failure, so the client is always cleared after
                        // a sign-out attempt.
                        onDisconnected();
                    }
                });
    }
}
