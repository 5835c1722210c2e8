/*
 * Runs the start menu: a full-screen background, four buttons that share one click listener, a
 * grey label on the Go button showing the current level's size, and a rating popup on one
 * particular visit. The listener dispatches on which button it fired for: Go swaps in a fresh game
 * screen, Setup adds a level picker, and Rank and Rate post events on the default EventBus for
 * handlers outside this class. The level index in GamePreference is read when the label is built
 * and read again when the picker reports removal. The back key closes the level picker first, then
 * the rating popup, and otherwise exits the app.
 */
package com.bradarix.minesweeper.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.bradarix.minesweeper.GameAudio;
import com.bradarix.minesweeper.GameBaseScreen;
import com.bradarix.minesweeper.GamePreference;
import com.bradarix.minesweeper.MinesWeeper;
import com.bradarix.minesweeper.eventbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class MinesGameMenu extends GameBaseScreen {
    private final String TAG = "MinesGameMenu";
    /**
     * Only created when the stored play counter is exactly 2; nulled again when back closes it.
     */
    private MinesRate mMinesRate;
    /**
     * A fresh picker is built on every Setup click, so this field only tracks the most recent one
     * for onBackPressed.
     */
    private MinesMenuLevel mMinesMenuLevel;
    private Button mRankBtn, mGoBtn, mSetupBtn, mRateBtn;

    private Label mLevelLabel;

    public MinesGameMenu() {
        createBg();
        createButton();
        createRate();
    }

    private void createBg() {
        Image menuBgImage = new Image(MinesWeeper.getInstance().mAssets.menu_bg);
        menuBgImage.setSize(MinesWeeper.getInstance().VIRTUAL_WIDTH, MinesWeeper.getInstance().VIRTUAL_HEIGHT);
        menuBgImage.setPosition(0, 0);
        addActor(menuBgImage);
    }

    private void createButton() {
        // event.getListenerActor() is the button the listener is registered on, not the icon child
        // that was actually hit, so comparing it with the button fields works even when the touch
        // lands on the icon.
        ClickListener click = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.debug(TAG, "clicked");
                GameAudio.getInstance().playSound(MinesWeeper.getInstance().mAssets.mSoundClick);
                Actor actor = event.getListenerActor();
                if (actor == mGoBtn) {
                    MinesWeeper.getInstance().mScreen.setScreen(new MinesGameScreen(), true);
                } else if (actor == mSetupBtn) {
                    mMinesMenuLevel = new MinesMenuLevel();
                    mMinesMenuLevel.addMenuLevelListener(new MinesMenuLevel.MenuLevelListener() {
                        @Override
                        public void callRemove() {
                            // Both the label text here and in createLevelContent use the first two
                            // values of the stored level's entry joined by "×", so an entry
                            // starting with 16 and 30 shows "16×30"; the default index 0 applies
                            // when nothing is stored.
                            int level = GamePreference.getInstance().getInt(MinesMenuLevel.sCUR_MINES_LEVEL, 0);
                            String levelString = MinesMenuLevel.sMinesLevel[level][0] + "×" + MinesMenuLevel.sMinesLevel[level][1];
                            mLevelLabel.setText(levelString);
                        }
                    });
                    // Added after the buttons, so the picker draws above them and receives hits
                    // before they do.
                    addActor(mMinesMenuLevel);
                } else if (actor == mRankBtn) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.EVENT_RANK));

                } else if (actor == mRateBtn){
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.EventType.EVENT_RATE));
                }


            }
        };
        TextureRegionDrawable rankButn = new TextureRegionDrawable(new TextureRegion(MinesWeeper.getInstance().mAssets.menu_bottom_btn_n));
        TextureRegionDrawable rankButp = new TextureRegionDrawable(new TextureRegion(MinesWeeper.getInstance().mAssets.menu_bottom_btn_p));
        // Each bottom button takes a normal and a pressed drawable and sits at a fixed
        // virtual-coordinate position on the same row, y = 98.
        mRankBtn = new Button(rankButn, rankButp);
        mRankBtn.setPosition(49, 98);
        mRankBtn.addListener(click);
        addActor(mRankBtn);
        Image rank = new Image(MinesWeeper.getInstance().mAssets.menu_bottom_btn_rank);
        // Child coordinates are relative to the button, so this centres the icon: a 120-wide
        // button with a 40-wide icon puts it at x = 40.
        rank.setPosition(mRankBtn.getWidth() / 2 - rank.getWidth() / 2, mRankBtn.getHeight() / 2 - rank.getHeight() / 2);
        mRankBtn.addActor(rank);

        TextureRegionDrawable rateButn = new TextureRegionDrawable(new TextureRegion(MinesWeeper.getInstance().mAssets.menu_bottom_btn_n));
        TextureRegionDrawable rateButp = new TextureRegionDrawable(new TextureRegion(MinesWeeper.getInstance().mAssets.menu_bottom_btn_p));
        mRateBtn = new Button(rateButn, rateButp);
        mRateBtn.setPosition(186, 98);
        mRateBtn.addListener(click);
        addActor(mRateBtn);
        Image rate = new Image(MinesWeeper.getInstance().mAssets.menu_bottom_btn_rate);
        rate.setPosition(mRateBtn.getWidth() / 2 - rate.getWidth() / 2, mRateBtn.getHeight() / 2 - rate.getHeight() / 2);
        mRateBtn.addActor(rate);

        // Go starts a board with the face that restarts one on the game screen; Setup opens the
        // level picker with the game screen's menu arrow.
        mGoBtn = new Button(new TextureRegionDrawable(new TextureRegion(MinesWeeper.getInstance().mAssets.menu_bottom_btn_n)),
                new TextureRegionDrawable(new TextureRegion(MinesWeeper.getInstance().mAssets.menu_bottom_btn_p)));
        // Go is centred on the virtual screen rather than placed on the bottom row.
        mGoBtn.setPosition(MinesWeeper.getInstance().VIRTUAL_WIDTH / 2 - mGoBtn.getWidth() / 2,
                MinesWeeper.getInstance().VIRTUAL_HEIGHT / 2 - mGoBtn.getHeight() / 2);
        mGoBtn.addListener(click);
        addActor(mGoBtn);
        Image go = new Image(MinesWeeper.getInstance().mAssets.mIconArr[0]);
        go.setPosition(mGoBtn.getWidth() / 2 - go.getWidth() / 2, mGoBtn.getHeight() / 2 - go.getHeight() / 2);
        mGoBtn.addActor(go);
        // Must run after mGoBtn is built, because the label is sized against and added to mGoBtn;
        // the icon is passed so the label can sit beneath it.
        createLevelContent(go);

        mSetupBtn = new Button(new TextureRegionDrawable(new TextureRegion(MinesWeeper.getInstance().mAssets.menu_bottom_btn_n)),
                new TextureRegionDrawable(new TextureRegion(MinesWeeper.getInstance().mAssets.menu_bottom_btn_p)));
        mSetupBtn.setPosition(323, 98);
        mSetupBtn.addListener(click);
        addActor(mSetupBtn);
        Image setup = new Image(MinesWeeper.getInstance().mAssets.m_back_arror);
        setup.setPosition(mSetupBtn.getWidth() / 2 - setup.getWidth() / 2, mSetupBtn.getHeight() / 2 - setup.getHeight() / 2);
        mSetupBtn.addActor(setup);
    }

    private void createLevelContent(Image image) {
        int level = GamePreference.getInstance().getInt(MinesMenuLevel.sCUR_MINES_LEVEL, 0);
        String levelString = MinesMenuLevel.sMinesLevel[level][0] + "×" + MinesMenuLevel.sMinesLevel[level][1];
        // 0x919191ff is an RGBA8888 value, an opaque grey.
        mLevelLabel = new Label(levelString, new Label.LabelStyle(MinesWeeper.getInstance().mAssets.mSmallFont, new Color(0x919191ff)));
        mLevelLabel.setAlignment(Align.center);
        // Horizontally centred on the button and nudged 4 right; vertically it sits 10 below the
        // icon's bottom edge. With a button 200 high, an icon 80 high and a label 30 high, y = 100
        // − 40 − 30 − 10 = 20.
        mLevelLabel.setPosition(mGoBtn.getWidth() / 2 - mLevelLabel.getWidth() / 2 + 4, mGoBtn.getHeight() / 2 - (image.getHeight() / 2) - mLevelLabel.getHeight() - 10);
        mGoBtn.addActor(mLevelLabel);
    }

    private void createRate() {
        // The popup appears only when the stored "play" counter equals 2, and the counter is then
        // written as 3, so later menus built from this code skip it.
        int play = GamePreference.getInstance().getInt("play", 0);
        if (play == 2) {
            mMinesRate = new MinesRate();
            addActor(mMinesRate);
            GamePreference.getInstance().saveInt("play", play + 1);
        }

    }

    @Override
    protected void onBackPressed() {
        // The getParent() checks cover popups that were already detached another way; in that case
        // back falls through to the next case and can reach exit.
        if (mMinesMenuLevel != null && mMinesMenuLevel.getParent() != null) {
            mMinesMenuLevel.remove();
            mMinesMenuLevel = null;
        } else if (mMinesRate != null && mMinesRate.getParent() != null) {
            mMinesRate.remove();
            mMinesRate = null;
        } else
            Gdx.app.exit();
    }
}
