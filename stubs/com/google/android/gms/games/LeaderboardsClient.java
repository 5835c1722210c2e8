/*
 * Stand-in for the sign-in and leaderboard service of Google Play services, which no registry
 * here serves: only the members that GameSignIn calls, answering from state kept in this process.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {

    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    /** Every score submitted in this process, by leaderboard id, oldest first. */
    private static final Map<String, List<Long>> sSubmittedScores = new HashMap<>();

    LeaderboardsClient() {
    }

    public static List<Long> getSubmittedScores(String leaderboardId) {
        List<Long> scores = sSubmittedScores.get(leaderboardId);
        return scores == null ? new ArrayList<Long>() : new ArrayList<>(scores);
    }

    public void submitScore(String leaderboardId, long score) {
        List<Long> scores = sSubmittedScores.get(leaderboardId);
        if (scores == null) {
            scores = new ArrayList<>();
            sSubmittedScores.put(leaderboardId, scores);
        }
        scores.add(score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
    }
}
