/*
 * Holds one leaderboard score (mType is one of the TYPE_ constants, mScore the time) and the level
 * indices that those types map to.
 */
package com.bradarix.minesweeper.eventbus;

import com.bradarix.minesweeper.game.MinesMenuLevel;

public class ScoreData {
    public static final int TYPE_INTERMEDIATE = 1;
    public static final int TYPE_EXPERT = 2;
    public static final int TYPE_MASTER = 3;

    /**
     * These index the last three entries of sMinesLevel; with six levels they are 3, 4 and 5.
     * GameSignIn uses them as the suffix of the saved best-time key.
     */
    public static final int TYPE_INTERMEDIATE_LEVEL = MinesMenuLevel.sMinesLevel.length - 3;
    public static final int TYPE_EXPERT_LEVEL = MinesMenuLevel.sMinesLevel.length - 2;
    public static final int TYPE_MASTER_LEVEL = MinesMenuLevel.sMinesLevel.length - 1;

    public int mType;
    public long mScore;
}
