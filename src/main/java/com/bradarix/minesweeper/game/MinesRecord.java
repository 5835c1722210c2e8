/*
 * Result dialog that shows caller-supplied text under a "Tips" title with one "Next" button. After
 * a 0.1 second delay, Next removes the dialog and advances the level index stored under
 * MinesMenuLevel.sCUR_MINES_LEVEL by one, wrapping to 0 past the last row of
 * MinesMenuLevel.sMinesLevel. It then sets a new MinesGameScreen, so the next game starts at the
 * new level. The setParent override pauses the game screen while the dialog is attached and
 * resumes it on removal.
 */
package com.bradarix.minesweeper.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.bradarix.minesweeper.GameAudio;
import com.bradarix.minesweeper.GamePreference;
import com.bradarix.minesweeper.MinesWeeper;

public class MinesRecord extends Group {

    private final String TAG = "MinesRecord";
    private BitmapFont mFont;

    private boolean mClickFlag;

    private Label mContentLabel;
    private TextButton mOkText;

    /**
     * s is shown unchanged as the body label text.
     */
    MinesRecord(String s) {
        setBounds(0, 0, MinesWeeper.getInstance().VIRTUAL_WIDTH, MinesWeeper.getInstance().VIRTUAL_HEIGHT);
        mFont = MinesWeeper.getInstance().mAssets.mFont;

        createBg();
        createDiaBg();
        createTips();
        createContent(s);
        createButton();
    }

    private void createBg() {
        Image bg = new Image(MinesWeeper.getInstance().mAssets.m_mine_pause_bg);
        bg.setSize(MinesWeeper.getInstance().VIRTUAL_WIDTH, MinesWeeper.getInstance().VIRTUAL_HEIGHT);
        bg.setPosition(0, 0);
        addActor(bg);
    }

    private void createDiaBg() {
        Image bg = new Image(MinesWeeper.getInstance().mAssets.m_mine_pause_dia);
        bg.setPosition(23, 511);
        addActor(bg);
    }

    private void createButton() {
        ClickListener cl = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.debug(TAG, "clicked");
                GameAudio.getInstance().playSound(MinesWeeper.getInstance().mAssets.mSoundClick);

                // Stops a double tap inside the delay from advancing the level twice.
                if(!mClickFlag) {
                    mClickFlag = true;

                    SequenceAction sequenceAction = Actions.sequence(
                            Actions.delay(0.1f),
                            new Action() {
                                @Override
                                public boolean act(float v) {
                                    Gdx.app.debug(TAG, "remove");
                                    mClickFlag = false;
                                    // Removal first resumes the current screen through setParent,
                                    // before the level is changed and the new screen is set.
                                    remove();

                                    // 将当前游戏到下一个级别
                                    //获取当前游戏的级别
                                    int nextMinesLevel = GamePreference.getInstance().getInt(MinesMenuLevel.sCUR_MINES_LEVEL, 0);
                                    // 计算下一级的级别
                                    nextMinesLevel++;
                                    // The index is read from preferences, not from a field, so a
                                    // choice made in the options overlay is picked up here.
                                    Gdx.app.debug(TAG, "nextMinesLevel = " + nextMinesLevel);
                                    // Example: with six rows, level 5 becomes 6, which equals the
                                    // length, so it wraps to 0; level 2 simply becomes 3.
                                    if(nextMinesLevel >= MinesMenuLevel.sMinesLevel.length) {
                                        nextMinesLevel = 0;
                                    }

                                    // 设置下一级的级别
                                    GamePreference.getInstance().saveInt(MinesMenuLevel.sCUR_MINES_LEVEL, nextMinesLevel);

                                    // 重新开始游戏
                                    MinesWeeper.getInstance().mScreen.setScreen(new MinesGameScreen(), true);
                                    // Returning true finishes the action; the dialog is already
                                    // detached at this point.
                                    return true;
                                }
                            });
                    mOkText.addAction(sequenceAction);
                }
            }
        };

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = MinesWeeper.getInstance().mAssets.mFont;
        textButtonStyle.fontColor = new Color(0x212e3dff);
        mOkText = new TextButton("Next", textButtonStyle);
        mOkText.setSize(mOkText.getWidth() + 50, mOkText.getHeight());
        mOkText.align(Align.center);
        // The single button sits on the same row, y 560, as the two-button dialogs, at x 510,
        // between their 450 and 580.
        mOkText.setPosition(510, 245 + 40 + 275);
        mOkText.addListener(cl);
        addActor(mOkText);
    }

    private void createContent(String s) {
        Label.LabelStyle ls = new Label.LabelStyle(mFont, new Color(0x6d6e6dff));
        mContentLabel = new Label(s, ls);
        mContentLabel.setPosition(60, 639);
        addActor(mContentLabel);

    }

    private void createTips() {
        Label.LabelStyle ls = new Label.LabelStyle(mFont, new Color(0x212e3dff));
        Label label = new Label("Tips", ls);
        label.setPosition(60, 792);
        addActor(label);

    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        if(parent == null) {
            MinesWeeper.getInstance().mScreen.setPause(false);
        } else {
            MinesWeeper.getInstance().mScreen.setPause(true);
        }
    }
}
