/*
 * Confirm-exit dialog drawn over the whole screen: background, dialog image, a "Tips" title, a
 * question label, then Cancel and OK buttons. Both buttons share one mClickFlag, so the first
 * click on either blocks the other until its 0.1 second delayed action runs. Cancel only removes
 * the dialog; OK removes it and then calls Gdx.app.exit(). Through the setParent override,
 * attaching the dialog pauses the game screen and removing it resumes play.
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
import com.bradarix.minesweeper.MinesWeeper;

public class MinesPause extends Group {

    private final String TAG = "MinesPause";
    private BitmapFont mFont;

    /**
     * Shared by both buttons; true from the first click until the delayed action clears it.
     */
    private boolean mClickFlag;

    private Label mContentLabel;
    private TextButton mCancelText;
    private TextButton mOkText;

    /**
     * Children are added in draw order, so the buttons are created last and sit above the dialog
     * image.
     */
    MinesPause() {
        setBounds(0, 0, MinesWeeper.getInstance().VIRTUAL_WIDTH, MinesWeeper.getInstance().VIRTUAL_HEIGHT);
        mFont = MinesWeeper.getInstance().mAssets.mFont;

        createBg();
        createDiaBg();
        createTips();
        createContent();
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
        // The listener refers to mCancelText, which is assigned below before any click can reach
        // it.
        ClickListener cl = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.debug(TAG, "clicked");
                GameAudio.getInstance().playSound(MinesWeeper.getInstance().mAssets.mSoundClick);

                if(!mClickFlag) {
                    mClickFlag = true;

                    // The sequence is queued on the clicked button, so it only advances while the
                    // dialog, and thus the button, is on the stage.
                    SequenceAction sequenceAction = Actions.sequence(
                            Actions.delay(0.1f),
                            new Action() {
                                @Override
                                public boolean act(float v) {
                                    Gdx.app.debug(TAG, "remove");
                                    mClickFlag = false;
                                    // remove() is the dialog's own Actor.remove, since Action has
                                    // no such method; it detaches the whole group and triggers
                                    // setParent(null).
                                    remove();
                                    return true;
                                }
                            });
                    mCancelText.addAction(sequenceAction);
                }
            }
        };

        // One style object is shared by both buttons, so changing it restyles both.
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = MinesWeeper.getInstance().mAssets.mFont;
        textButtonStyle.fontColor = new Color(0x212e3dff);
        mCancelText = new TextButton("Cancel", textButtonStyle);
        mCancelText.align(Align.center);
        mCancelText.setSize(mCancelText.getWidth() + 50, mCancelText.getHeight());
        // Cancel and OK sit on one row at y 560 (245 + 40 + 275), Cancel at x 450 and OK at x 580.
        mCancelText.setPosition(450, 245 + 40 + 275);
        mCancelText.addListener(cl);
        addActor(mCancelText);

        cl = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.debug(TAG, "clicked");
                GameAudio.getInstance().playSound(MinesWeeper.getInstance().mAssets.mSoundClick);

                if(!mClickFlag) {
                    mClickFlag = true;

                    SequenceAction sequenceAction = Actions.sequence(
                            Actions.delay(0.1f),
                            new Action() {
                                @Override
                                public boolean act(float v) {
                                    Gdx.app.debug(TAG, "remove");
                                    mClickFlag = false;
                                    // Removal runs before exit, so the screen is unpaused through
                                    // setParent before the app is asked to close.
                                    remove();

                                    Gdx.app.exit();
                                    return true;
                                }
                            });
                    mOkText.addAction(sequenceAction);
                }
            }
        };

        mOkText = new TextButton("OK", textButtonStyle);
        mOkText.setSize(mOkText.getWidth() + 50, mOkText.getHeight());
        mOkText.align(Align.center);
        mOkText.setPosition(580, 245 + 40 + 275);
        mOkText.addListener(cl);
        addActor(mOkText);
    }

    private void createContent() {
        Label.LabelStyle ls = new Label.LabelStyle(mFont, new Color(0x6d6e6dff));
        mContentLabel = new Label("Confirm exiting game?", ls);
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
