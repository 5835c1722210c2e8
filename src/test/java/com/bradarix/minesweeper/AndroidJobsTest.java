/*
 * Drives AndroidLauncher's event handling end to end: each test launches the game, taps the menu
 * images or presses back, and checks what Robolectric records, such as started intents, toasts,
 * the finishing flag and the scores submitted per leaderboard. Saved best times are seeded in the
 * preferences before start(). The sign-in tests pair each level's best with a record of what was
 * last uploaded, so they can check which scores are sent and how that record changes.
 */
package com.bradarix.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.bradarix.minesweeper.game.MinesActor;
import com.bradarix.minesweeper.game.MinesPause;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The jobs that AndroidLauncher serves: back, rate, rank, sign-in and the score push.
 */
public class AndroidJobsTest extends GameTest {

    /**
     * First button whose label equals the text exactly, or null when none is on the stage.
     */
    private static TextButton button(String text) throws Exception {
        for (TextButton button : find(TextButton.class)) if (button.getText().toString().equals(text)) return button;
        return null;
    }

    private void rank() throws Exception {
        tap(image(assets().menu_bottom_btn_rank));
    }

    private List<Long> submitted(int leaderboard) {
        return LeaderboardsClient.getSubmittedScores(RuntimeEnvironment.getApplication().getString(leaderboard));
    }

    /** The score last submitted to that leaderboard, after one more than before. */
    private long lastSubmitted(int leaderboard, int before) {
        // Counting from the size taken before the action keeps out submissions from other tests;
        // exactly one new score must have arrived, and it sits at index before.
        List<Long> scores = submitted(leaderboard);
        assertEquals(before + 1, scores.size());
        return scores.get(before);
    }

    @Test
    public void backTogglesTheExitDialogWhoseOkQuits() throws Exception {
        start();
        // The first back opens one pause dialog, which keeps taps from reaching the board: the
        // tapped cell stays covered.
        activity.onBackPressed();
        frame();
        assertEquals(1, find(MinesPause.class).size());
        assertNotNull(label("Confirm exiting game?"));
        MinesActor cell = cells()[0][0];
        tap(cell);
        assertFalse(cell.isOpen());

        // A second back closes the dialog again, so back toggles it.
        activity.onBackPressed();
        frame();
        assertTrue(find(MinesPause.class).isEmpty());

        activity.onBackPressed();
        frame();
        // Cancel closes the dialog once 200 ms of frames have run and leaves the activity alive;
        // OK on a fresh dialog finishes it.
        tap(button("Cancel"));
        frames(200);
        assertTrue(find(MinesPause.class).isEmpty());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        frame();
        tap(button("OK"));
        frames(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        start();
        tap(image(assets().menu_bottom_btn_rate));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.bradarix.minesweeper", intent.getDataString());
    }

    @Test
    public void rankSignsInFirstThenShowsTheLeaderboards() throws Exception {
        start();
        rank();
        // With no account yet, rank starts the sign-in screen for a result instead of the
        // leaderboards.
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());

        // Answering that screen with RESULT_OK signs the account in here, so the next rank opens
        // the leaderboards.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        rank();
        IntentForResult leaderboards = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, leaderboards.intent.getAction());
    }

    @Test
    public void signInResultUploadsTheSavedBestOrTellsOfTheFailure() throws Exception {
        // Level 3's best of 30 beats the 40 recorded for leaderboard 1, so it is due for upload
        // once signed in.
        saveBest("CUR_MINES_LEVEL_BEST_TIME_3", 30);
        saveBest("CUR_MINES_LEVEL_BEST_TIME_SIGN_1", 40);
        start();
        rank();
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled sign-in shows the connection-failure toast and leaves no account.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.fail_to_connect), ShadowToast.getTextOfLatestToast());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        int before = submitted(R.string.leaderboard_intermediate).size();
        rank();
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        // After a successful sign-in, 30 goes to the intermediate leaderboard and becomes the new
        // record for leaderboard 1.
        assertEquals(30, lastSubmitted(R.string.leaderboard_intermediate, before));
        assertEquals(30, savedBest("CUR_MINES_LEVEL_BEST_TIME_SIGN_1"));
    }

    @Test
    public void silentSignInOfAKnownAccountUploadsTheSavedBest() throws Exception {
        // Signs an account in before launch, so the silent sign-in in onResume finds it.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent());
        saveBest("CUR_MINES_LEVEL_BEST_TIME_4", 20);
        saveBest("CUR_MINES_LEVEL_BEST_TIME_SIGN_2", 30);
        // Level 4's 20 beats its record of 30 and is uploaded; level 5's 70 is slower than its
        // record of 60, so the master board gets nothing and the record stays 60.
        saveBest("CUR_MINES_LEVEL_BEST_TIME_5", 70);
        saveBest("CUR_MINES_LEVEL_BEST_TIME_SIGN_3", 60);
        int before = submitted(R.string.leaderboard_expert).size();
        int masterBefore = submitted(R.string.leaderboard_master).size();
        start();

        assertEquals(20, lastSubmitted(R.string.leaderboard_expert, before));
        assertEquals(20, savedBest("CUR_MINES_LEVEL_BEST_TIME_SIGN_2"));
        assertEquals(masterBefore, submitted(R.string.leaderboard_master).size());
        assertEquals(60, savedBest("CUR_MINES_LEVEL_BEST_TIME_SIGN_3"));
    }

    @Test
    public void aWinAtAnUpperLevelWhileConnectedSubmitsTheScore() throws Exception {
        GoogleSignIn.getSignedInAccountFromIntent(new Intent());
        // Level 3 with seed 3 gives a fixed board; winning it while signed in should submit the
        // new best at once.
        preferences().edit().putInt("CUR_MINES_LEVEL", 3).commit();
        MathUtils.random.setSeed(3);
        int before = submitted(R.string.leaderboard_intermediate).size();
        start();
        openAllSafeCells();

        long time = savedBest("CUR_MINES_LEVEL_BEST_TIME_3");
        assertEquals(time, lastSubmitted(R.string.leaderboard_intermediate, before));
        assertEquals(time, savedBest("CUR_MINES_LEVEL_BEST_TIME_SIGN_1"));
    }
}
