/*
 * Runs one minesweeper round: reads the stored level index and best time, sizes the board from
 * that level's entry, and lays out a mine counter, an elapsed-seconds display, a clickable face,
 * the board and a bottom bar. The board reports back through MinesGameListener: start schedules a
 * one-second ticking task, end and success stop the timer and change the face, and success
 * compares the time with the best, stores a new record and, for the top three levels, posts a
 * score event. Gesture callbacks are ignored while the app's screen holder reports pause;
 * otherwise their screen coordinates are converted to stage coordinates and forwarded to the
 * board. A face click rebuilds the board after a short bounce, and the menu arrow opens a level
 * picker that replaces this screen when the level changes.
 */
package com.bradarix.minesweeper.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.bradarix.minesweeper.GameAudio;
import com.bradarix.minesweeper.GameBaseScreen;
import com.bradarix.minesweeper.GamePreference;
import com.bradarix.minesweeper.MinesWeeper;
import com.bradarix.minesweeper.eventbus.MessageEvent;
import com.bradarix.minesweeper.eventbus.ScoreData;
import com.bradarix.minesweeper.util.DESUtil;

import org.greenrobot.eventbus.EventBus;

public class MinesGameScreen extends GameBaseScreen {
    /**
     * mMinesGroup shows the mine count the board reports; mTimeGroup shows mPlayTime.
     */
    private DigitGroup mMinesGroup, mTimeGroup;
    private GameGroup mGameGroup;
    private String TAG = MinesGameScreen.class.getSimpleName();
    private Image mIconImage, mAudioImage, mMenuImage, mRateImage, mRankImage;
    private Label mBestTimeLabel;
    /**
     * True while the face's bounce animation runs, so repeated clicks cannot queue several resets.
     */
    private boolean mIconFlag = false;
    /**
     * One Timer per screen; resetScore stops and clears it so a new game schedules its ticking
     * task from scratch.
     */
    private Timer mTimer;
    private int mPlayTime;
    private int mMinesRow, mMinesColumn, mMinesNumber;
    private MinesGameListener mMinesGameListener = new MinesGameListener() {
        @Override
        public void minesGameStart() {
            // Delay 0 and interval 1 with the default repeat count make the task run at once and
            // then every second, so the display reads 1 right at the start and n + 1 after n full
            // seconds.
            mTimer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    mPlayTime++;
                    mTimeGroup.setDigitNum(mPlayTime);
                }
            }, 0, 1);
            // Needed because resetScore leaves the timer stopped; without start a new game's task
            // would not run.
            mTimer.start();
        }

        @Override
        public void minesGameEnd() {
            if (mTimer != null)
                mTimer.stop();
            mIconImage.setDrawable(Util.getIconDrawable(2));
        }

        @Override
        public void showMinesNumber(int number) {
            // The check is on the board, although the value is written to the mine counter
            // display.
            if (mGameGroup != null) {
                Gdx.app.debug(TAG, "showMinesNumber number = " + number);
                mMinesGroup.setDigitNum(number);
            }
        }

        @Override
        public void changeIcon(int icon) {
            mIconImage.setDrawable(Util.getIconDrawable(icon));
        }

        @Override
        public void minesGameSuc() {

            if (mTimer != null)
                mTimer.stop();

            changeIcon(1);
            // A best time of 0 means none is stored, so any finish is a record; an equal time is
            // not. With a best of 45, finishing in 40 stores 40, while finishing in 45 only shows
            // "Record:45".
            if (mBestTime == 0 || (mBestTime > mPlayTime)) {
                Gdx.app.debug(TAG, "New Record mBestTime = " + mPlayTime + " mCurMinesLevel = " + mCurMinesLevel);
                String timeString = DESUtil.encode("a123f5c789", String.valueOf(mPlayTime));
                // Stored per level by suffixing the level index to the key, so each level keeps
                // its own best.
                GamePreference.getInstance().saveString(MinesMenuLevel.sCUR_MINES_LEVEL_BEST_TIME + mCurMinesLevel, timeString);
                mBestTime = mPlayTime;
                mMinesRecord = new MinesRecord("New Record:" + mPlayTime);
                // Only the last three entries of sMinesLevel push a score: with six entries that
                // is indices 3, 4 and 5. A level matching none of the three ScoreData constants
                // keeps the default mType.
                if (mCurMinesLevel >= (MinesMenuLevel.sMinesLevel.length -3)) {

                    MessageEvent event = new MessageEvent(MessageEvent.EventType.EVENT_PUSH_SCORE);
                    ScoreData data = new ScoreData();
                    if (mCurMinesLevel == ScoreData.TYPE_MASTER_LEVEL) {
                        Gdx.app.debug(TAG, "Push: TYPE_MASTER");
                        data.mType = ScoreData.TYPE_MASTER;
                    } else if (mCurMinesLevel == ScoreData.TYPE_EXPERT_LEVEL) {
                        Gdx.app.debug(TAG, "Push: TYPE_EXPERT");
                        data.mType = ScoreData.TYPE_EXPERT;

                    } else if (mCurMinesLevel == ScoreData.TYPE_INTERMEDIATE_LEVEL) {
                        Gdx.app.debug(TAG, "Push: TYPE_INTERMEDIATE");
                        data.mType = ScoreData.TYPE_INTERMEDIATE;
                    }
                    data.mScore = mPlayTime;
                    event.setObject(data);
                    EventBus.getDefault().post(event);
                }
            } else {
                Gdx.app.debug(TAG, "Record mBestTime = " + mPlayTime);
                mMinesRecord = new MinesRecord("Record:" + mPlayTime);
            }

            if (mMinesRecord.getParent() == null)
                addActor(mMinesRecord);
        }
    };

    /**
     * Best time in seconds for the current level; 0 stands for no record.
     */
    private long mBestTime;
    /**
     * Index into MinesMenuLevel.sMinesLevel, read once in init.
     */
    private int mCurMinesLevel;

    /**
     * init must run first because the counter and board builders use the row, column and mine
     * values it reads; each later builder adds actors drawn above the earlier ones.
     */
    public MinesGameScreen() {
        init();
        createBg();
        createScoreTime();
        createIcon();
        createGameGroup();
        createMenuAndAudio();
    }

    private void init() {

        mCurMinesLevel = GamePreference.getInstance().getInt(MinesMenuLevel.sCUR_MINES_LEVEL, 0);
        // the best time of each level is stored DES-encoded
        String bestTimeStr = GamePreference.getInstance().getString(MinesMenuLevel.sCUR_MINES_LEVEL_BEST_TIME + mCurMinesLevel, "");
        // When no time is stored, or the decoded text doesn't parse as a number, the exception is
        // caught and mBestTime keeps 0, which minesGameSuc treats as no record.
        try {
            mBestTime = Long.parseLong(DESUtil.decode("a123f5c789",bestTimeStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each level entry holds rows, columns and mine count in that order.
        mMinesRow = MinesMenuLevel.sMinesLevel[mCurMinesLevel][0];
        mMinesColumn = MinesMenuLevel.sMinesLevel[mCurMinesLevel][1];
        mMinesNumber = MinesMenuLevel.sMinesLevel[mCurMinesLevel][2];
        // One pause overlay per screen, added and removed by onBackPressed.
        mMinesPause = new MinesPause();
    }

    private void createBg() {
        Image levelBgImage = new Image(MinesWeeper.getInstance().mAssets.m_game_bg);
        levelBgImage.setSize(MinesWeeper.getInstance().VIRTUAL_WIDTH, MinesWeeper.getInstance().VIRTUAL_HEIGHT);
        levelBgImage.setPosition(0, 0);
        addActor(levelBgImage);
    }

    private void createScoreTime() {
        mMinesGroup = new DigitGroup();
        // The mine counter starts at the level's full mine count, 150 below the top; the time
        // display mirrors it 50 from the right edge.
        mMinesGroup.setPosition(50, MinesWeeper.getInstance().VIRTUAL_HEIGHT - 150);
        mMinesGroup.setDigitNum(mMinesNumber);
        addActor(mMinesGroup);
        mTimeGroup = new DigitGroup();
        mTimeGroup.setPosition(MinesWeeper.getInstance().VIRTUAL_WIDTH - 50 - mTimeGroup.getWidth(),
                MinesWeeper.getInstance().VIRTUAL_HEIGHT - 150);
        addActor(mTimeGroup);
        mTimeGroup.setDigitNum(0);
        mTimer = new Timer();
    }

    private void createIcon() {
        ClickListener listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor actor = event.getListenerActor();
                // Clicks are ignored while mIconFlag is set; it is cleared by the final action
                // once the 0.1 s grow and 0.1 s shrink finish.
                if (actor == mIconImage && !mIconFlag) {
                    GameAudio.getInstance().playSound(MinesWeeper.getInstance().mAssets.mSoundStart);
                    mIconFlag = true;
                    // The custom Action returns true on its first call, so it runs once and
                    // completes the sequence, resetting the face and the game after the bounce.
                    SequenceAction sequenceAction = Actions.sequence(Actions.scaleBy(0.1f, 0.1f, 0.1f), Actions.scaleBy(-0.1f, -0.1f, 0.1f), new Action() {
                        @Override
                        public boolean act(float delta) {

                            Gdx.app.debug(TAG, "finish action");
                            mIconFlag = false;
                            mIconImage.setDrawable(Util.getIconDrawable(0));
                            resetMinesGame();
                            return true;
                        }
                    });
                    mIconImage.addAction(sequenceAction);
                }
            }
        };
        mIconImage = new Image(Util.getIconDrawable(0));
        mIconImage.addListener(listener);
        mIconImage.setOrigin(Align.center);
        mIconImage.setSize(100f, 100f);
        mIconImage.setPosition(MinesWeeper.getInstance().VIRTUAL_WIDTH / 2 - mIconImage.getWidth() / 2,
                MinesWeeper.getInstance().VIRTUAL_HEIGHT - 150);
        addActor(mIconImage);
    }

    private void createGameGroup() {
        mGameGroup = new GameGroup();
        mGameGroup.setMinesGroup(mMinesRow, mMinesColumn, mMinesNumber);
        mGameGroup.addMinesListener(mMinesGameListener);
        addActor(mGameGroup);
    }


    /**
     * Runs from the constructor and on every reset, so images from an earlier call are detached
     * first rather than stacked twice.
     */
    private void createMenuAndAudio() {
        if (mMenuImage != null) {
            mMenuImage.remove();
            mMenuImage = null;
        }
        if (mAudioImage != null) {
            mAudioImage.remove();
            mAudioImage = null;
        }
        if (mRateImage != null) {
            mRateImage.remove();
            mRateImage = null;
        }
        if (mRankImage != null) {
            mRankImage.remove();
            mRankImage = null;
        }

        ClickListener menuListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Actor actor = event.getListenerActor();
                // The audio toggle flips the stored flag (default true), applies it to GameAudio
                // and swaps the icon to match.
                if (actor == mAudioImage) {
                    boolean audioFlag = GamePreference.getInstance().getBoolean("pre_audio_flag_set", true);
                    audioFlag = !audioFlag;
                    GamePreference.getInstance().saveBoolean("pre_audio_flag_set", audioFlag);
                    GameAudio.getInstance().setEnabled(audioFlag);
                    if (audioFlag) {
                        mAudioImage.setDrawable(new TextureRegionDrawable(new TextureRegion(MinesWeeper.getInstance().mAssets.m_audio_open)));
                    } else {
                        mAudioImage.setDrawable(new TextureRegionDrawable(new TextureRegion(MinesWeeper.getInstance().mAssets.m_audio_close)));
                    }
                } else if (actor == mMenuImage) {
                    showLevelDia();
                } else if (actor == mRateImage) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.EVENT_RATE));
                } else if (actor == mRankImage) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.EVENT_RANK));
                }
                // Every branch, including clicks on the audio icon, ends with the click sound.
                GameAudio.getInstance().playSound(MinesWeeper.getInstance().mAssets.mSoundClick);
            }
        };

        mMenuImage = new Image(MinesWeeper.getInstance().mAssets.m_back_arror);
        mMenuImage.setPosition(22, 14);
        mMenuImage.addListener(menuListener);
        addActor(mMenuImage);
        boolean audioFlag = GamePreference.getInstance().getBoolean("pre_audio_flag_set", true);
        if (audioFlag) {
            mAudioImage = new Image(MinesWeeper.getInstance().mAssets.m_audio_open);
        } else
            mAudioImage = new Image(MinesWeeper.getInstance().mAssets.m_audio_close);

        // Reapplies the stored audio setting each time the bar is built.
        GameAudio.getInstance().setEnabled(audioFlag);
        mAudioImage.setPosition(109, 14);
        mAudioImage.addListener(menuListener);
        addActor(mAudioImage);

        mRateImage = new Image(MinesWeeper.getInstance().mAssets.menu_bottom_btn_rate);
        // Rate and Rank are anchored by their right edges at x = 611 and x = 698.
        mRateImage.setPosition(611 - mRateImage.getWidth(), 14);
        mRateImage.addListener(menuListener);
        addActor(mRateImage);
        mRankImage = new Image(MinesWeeper.getInstance().mAssets.menu_bottom_btn_rank);
        mRankImage.setPosition(698 - mRankImage.getWidth(), 14);
        mRankImage.addListener(menuListener);
        addActor(mRankImage);
        // Rebuilt here so that a record set during the last game shows after a reset.
        createBestTime();
    }


    private void createBestTime() {
        // Like the images above, the label that an earlier call added is taken off first.
        if (mBestTimeLabel != null)
            mBestTimeLabel.remove();
        // Shows whole seconds, "Best:0" when no record exists.
        String str = "Best:" + mBestTime;
        mBestTimeLabel = new Label(str, new Label.LabelStyle(MinesWeeper.getInstance().mAssets.mFont, new Color(0xffffffff)));
        // Centred horizontally and around y = 51, lowered by a further 5.
        mBestTimeLabel.setPosition(MinesWeeper.getInstance().VIRTUAL_WIDTH / 2 - mBestTimeLabel.getWidth() / 2,
                51 - mBestTimeLabel.getHeight() / 2 - 5);
        addActor(mBestTimeLabel);
    }


    /**
     * Order: stop and zero the clock, replace the board, then rebuild the bottom bar and best-time
     * label.
     */
    private void resetMinesGame() {
        resetScore();
        resetGameGroup();
        createMenuAndAudio();
    }

    private MinesPause mMinesPause;

    private void resetScore() {
        mPlayTime = 0;
        // clear removes the scheduled ticking task; without it the next minesGameStart would add a
        // second task and the clock would advance twice per second.
        mTimer.stop();
        mTimer.clear();
        mTimeGroup.setDigitNum(0);
        mMinesGroup.setDigitNum(mMinesNumber);
    }

    private void resetGameGroup() {
        // The old board is detached and a new one built with the same level values and listener.
        if (mGameGroup != null)
            mGameGroup.remove();
        mGameGroup = new GameGroup();
        mGameGroup.setMinesGroup(mMinesRow, mMinesColumn, mMinesNumber);
        mGameGroup.addMinesListener(mMinesGameListener);
        addActor(mGameGroup);
    }

    @Override
    public void resize(int width, int height) {
        // Only the board reacts to size changes.
        if (mGameGroup != null) mGameGroup.resize(width, height);
    }

    private MinesMenuLevel mMinesMenuLevel;
    private MinesRecord mMinesRecord;

    private void showLevelDia() {
        mMinesMenuLevel = new MinesMenuLevel();
        mMinesMenuLevel.addMenuLevelListener(new MinesMenuLevel.MenuLevelListener() {
            @Override
            public void callRemove() {
                // Only when the picker leaves a different level stored is this screen replaced by
                // a fresh one, which rereads the level in init; otherwise the current game
                // continues.
                if (GamePreference.getInstance().getInt(MinesMenuLevel.sCUR_MINES_LEVEL, 0) != mCurMinesLevel) {
                    // This screen is left for good, so its clock stops ticking.
                    mTimer.stop();
                    MinesWeeper.getInstance().mScreen.setScreen(new MinesGameScreen(), true);
                }
            }
        });
        addActor(mMinesMenuLevel);
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        Gdx.app.debug(TAG, "zoom");

        // Each gesture handler returns false whether or not it acts, so none marks the gesture as
        // handled.
        if (MinesWeeper.getInstance().mScreen.getPause())
            return false;

        if (mGameGroup != null)
            mGameGroup.zoom(initialDistance, distance);
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        if (MinesWeeper.getInstance().mScreen.getPause())
            return false;

        if (mGameGroup != null) {
            Vector3 vector = new Vector3(x, y, 0);
            // unproject turns screen pixels into the stage camera's world coordinates, which is
            // what the board's hit tests receive.
            getStage().getCamera().unproject(vector);
            mGameGroup.longPress(vector.x, vector.y);
        }

        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        Gdx.app.debug(TAG, "touchDown");
        if (MinesWeeper.getInstance().mScreen.getPause())
            return false;

        if (mGameGroup != null) {
            Vector3 vector = new Vector3(x, y, 0);
            getStage().getCamera().unproject(vector);
            mGameGroup.touchDown(vector.x, vector.y);
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Gdx.app.debug(TAG, "touchUp");
        if (MinesWeeper.getInstance().mScreen.getPause())
            return false;

        // touchUp passes no coordinates; the board is only told that the touch ended.
        mGameGroup.touchUp();
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        Gdx.app.debug(TAG, "tap = count = " + count + " button =" + button);
        if (MinesWeeper.getInstance().mScreen.getPause())
            return false;

        // Only single taps reach the board; higher tap counts are dropped.
        if (mGameGroup != null && count == 1) {
            Vector3 vector = new Vector3(x, y, 0);
            getStage().getCamera().unproject(vector);
            mGameGroup.tap(vector.x, vector.y, count, button);
        }
        return false;
    }

    @Override
    protected void onBackPressed() {
        // Back closes the level picker if shown, does nothing while a record popup is shown, and
        // otherwise toggles the pause overlay.
        if (mMinesMenuLevel != null && mMinesMenuLevel.getParent() != null) {
            mMinesMenuLevel.remove();
            mMinesMenuLevel = null;
        } else if (mMinesRecord != null && mMinesRecord.getParent() != null) {

        }else {
            if (mMinesPause.getParent() == null)
                addActor(mMinesPause);
            else
                mMinesPause.remove();
        }

    }

    /**
     * Implemented by mMinesGameListener and registered on each new GameGroup, through which the
     * board reports game events to this screen.
     */
    public interface MinesGameListener {
        void showMinesNumber(int number);

        void changeIcon(int iconId);

        void minesGameSuc();

        void minesGameStart();

        void minesGameEnd();
    }
}
