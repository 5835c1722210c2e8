/*
 * Full-screen options overlay that lists each board preset in sMinesLevel as a row with a name, a
 * size line and a toggle image, and saves the chosen row index in GamePreference under
 * sCUR_MINES_LEVEL. The constructor reads the saved index first so the matching toggle starts
 * selected, then adds background, dialog, title and rows in draw order. Clicking a toggle saves
 * that row's index and repaints every toggle. Clicking OK removes the overlay after a 0.1 second
 * delay and calls the registered MenuLevelListener. The game screen is paused while the overlay
 * has a parent and unpaused when it is removed.
 */
package com.bradarix.minesweeper.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.bradarix.minesweeper.GameAudio;
import com.bradarix.minesweeper.GamePreference;
import com.bradarix.minesweeper.MinesWeeper;

public class MinesMenuLevel extends Group {

    private final String TAG = "MinesMenuLevel";
    private BitmapFont mFont;

    /**
     * Holds one toggle image per row of sMinesLevel. The click handler walks both with the same
     * index.
     */
    private Image mLevelSelect[] = new Image[sMinesLevel.length];

    /**
     * Set on the first OK click and cleared only when the delayed removal runs, so extra clicks
     * during the 0.1 second delay queue no second removal.
     */
    private boolean mClickFlag;
    static final String sCUR_MINES_LEVEL = "CUR_MINES_LEVEL";
    // 用来存储玩家做游戏的最快时间值
    public static final String sCUR_MINES_LEVEL_BEST_TIME = "CUR_MINES_LEVEL_BEST_TIME_";
    // 定义游戏扫雷的场景，长款雷数
    public static int sMinesLevel[][] = {{8,8,8},{9,9,10},{19,12,35},{25,16,82},{33,21,142},{43,21,239}};
    /**
     * Index into sMinesLevel of the selected row; a saved value outside 0..5 leaves every toggle
     * showing the unselected image.
     */
    private int mCurMinesLevel;

    /**
     * Null until addMenuLevelListener is called; the OK action checks for null before notifying.
     */
    private MenuLevelListener mMenuLevelListener;

    private TextButton mOkText;

    MinesMenuLevel() {
        setBounds(0, 0, MinesWeeper.getInstance().VIRTUAL_WIDTH, MinesWeeper.getInstance().VIRTUAL_HEIGHT);
        mFont = MinesWeeper.getInstance().mAssets.mFont;

        // Must run before createContent, which compares each row index against this value to
        // choose the selected or unselected image.
        mCurMinesLevel = GamePreference.getInstance().getInt(sCUR_MINES_LEVEL, 0);

        // Actors draw in the order they are added, so the full-screen background goes first and
        // the rows and OK button end up on top.
        createBg();
        createDiaBg();
        createTips();
        createContent();
    }

    void addMenuLevelListener(MenuLevelListener menuLevelListener) {
        mMenuLevelListener = menuLevelListener;
    }

    private void createBg() {
        Image bg = new Image(MinesWeeper.getInstance().mAssets.m_mine_pause_bg);
        bg.setSize(MinesWeeper.getInstance().VIRTUAL_WIDTH, MinesWeeper.getInstance().VIRTUAL_HEIGHT);
        bg.setPosition(0, 0);
        addActor(bg);
    }

    private void createDiaBg() {
        Image bg = new Image(MinesWeeper.getInstance().mAssets.menu_level_dia);
        bg.setPosition(63, 245);
        addActor(bg);
    }

    private void createTips() {
        // Color(int) reads the value as RGBA8888, so the trailing ff means fully opaque.
        Label.LabelStyle ls = new Label.LabelStyle(mFont, new Color(0x212e3dff));
        Label label = new Label("Options", ls);
        label.setPosition(93, 945);
        label.setScale(2.5f);
        addActor(label);
    }

    private void createContent() {

        // Example: row 2 {19,12,35} gives "Advanced" at y 660 and "Filed size 19×12 - 35 mines" at
        // y 630; each row sits 100 units below the one before.
        for (int i=0; i<sMinesLevel.length; i++) {
            final int values[] = sMinesLevel[i];
            String min = "Filed size " + values[0] + "\u00D7" + values[1] + " - " +values[2] + " mines";
            // These names double as the toggle actors' names, and the click handler matches these
            // exact strings, so renaming one here means changing it there too.
            String levelName = "";

            if(i == 0) {
                levelName = "Inititation";
            } else if(i == 1) {
                levelName = "Beginner";
            } else if(i == 2) {
                levelName = "Advanced";
            } else if(i == 3) {
                levelName = "Intermediate";
            } else if(i == 4) {
                levelName = "Expert";
            } else if(i == 5) {
                levelName = "Master";
            }

            createContentPos(i, levelName, new int[]{120, 860 - i * 100}, min, new int[]{
                    120, 860 - i * 100 - 30});
        }
    }

    /**
     * Adds one row: the name label at pos1, the detail label at pos2 in the smaller grey font, and
     * a toggle image at x 530 level with the detail label, stored at mLevelSelect[pos]; pos is the
     * row index.
     */
    private void createContentPos(final int pos, String contentText, int pos1[], String contentText1,
                                  int pos2[]) {

        Label.LabelStyle ls = new Label.LabelStyle(mFont, new Color(0x212e3dff));
        Label textLabel = new Label(contentText, ls);
        textLabel.setPosition(pos1[0], pos1[1]);
        addActor(textLabel);

        ls = new Label.LabelStyle(MinesWeeper.getInstance().mAssets.mSmallFont, new Color(0x6d6e6dff));
        textLabel = new Label(contentText1, ls);
        textLabel.setPosition(pos2[0], pos2[1]);
        addActor(textLabel);

        Image level_button;
        if(pos == mCurMinesLevel) {
            level_button = new Image(MinesWeeper.getInstance().mAssets.menu_level_select);
        } else {
            level_button = new Image(MinesWeeper.getInstance().mAssets.menu_level_unselect);
        }

        mLevelSelect[pos] = level_button;
        // 设置名字
        level_button.setName(contentText);
        level_button.setPosition(530, pos1[1] - 30);
        level_button.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameAudio.getInstance().playSound(MinesWeeper.getInstance().mAssets.mSoundClick);

                // getListenerActor returns the toggle this listener is attached to; a name that
                // matches none of the branches below saves nothing, and the old level is simply
                // read back.
                String name = event.getListenerActor().getName();
                Gdx.app.debug(TAG, name);

                if(name.equals("Inititation")) {
                    GamePreference.getInstance().saveInt(sCUR_MINES_LEVEL, 0);
                } else if(name.equals("Beginner")) {
                    GamePreference.getInstance().saveInt(sCUR_MINES_LEVEL, 1);
                } else if(name.equals("Advanced")) {
                    GamePreference.getInstance().saveInt(sCUR_MINES_LEVEL, 2);
                } else if(name.equals("Intermediate")) {
                    GamePreference.getInstance().saveInt(sCUR_MINES_LEVEL, 3);
                } else if(name.equals("Expert")) {
                    GamePreference.getInstance().saveInt(sCUR_MINES_LEVEL, 4);
                } else if(name.equals("Master")) {
                    GamePreference.getInstance().saveInt(sCUR_MINES_LEVEL, 5);
                }
                // Reads back the persisted value rather than reusing the branch result, so the
                // repaint below matches what is stored.
                mCurMinesLevel = GamePreference.getInstance().getInt(sCUR_MINES_LEVEL, 0);
                // Repaints every row, not only the clicked one, so the previously selected toggle
                // switches back to the unselected image.
                for(int i=0; i<mLevelSelect.length; i++) {
                    Image image = mLevelSelect[i];
                    if(i == mCurMinesLevel) {
                        image.setDrawable(new TextureRegionDrawable(new TextureRegion(
                                MinesWeeper.getInstance().mAssets.menu_level_select)));
                    } else {
                        image.setDrawable(new TextureRegionDrawable(new TextureRegion(
                                MinesWeeper.getInstance().mAssets.menu_level_unselect)));
                    }
                }
            }
        });

        addActor(level_button);

        addOkText();
    }

    /**
     * Builds the OK button; remove() inside the action resolves to this overlay's own
     * Actor.remove, since Action has no such method.
     */
    private void addOkText() {

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.font = MinesWeeper.getInstance().mAssets.mFont;
        textButtonStyle.fontColor = new Color(0x212e3dff);

        ClickListener cl = new ClickListener() {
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
                                    // Removal triggers setParent(null), so the screen is unpaused
                                    // before the listener is notified.
                                    remove();
                                    if(mMenuLevelListener != null) {
                                        mMenuLevelListener.callRemove();
                                    }
                                    // Returning true marks the action finished so it is not run
                                    // again.
                                    return true;
                                }
                            });
                    mOkText.addAction(sequenceAction);
                }
            }
        };

        mOkText = new TextButton("OK", textButtonStyle);
        mOkText.align(Align.center);
        // Widens the button by 50 beyond its text-sized width to enlarge the tap area.
        mOkText.setSize(mOkText.getWidth() + 50, mOkText.getHeight());
        mOkText.setPosition(520, 245 + 40);
        mOkText.addListener(cl);
        addActor(mOkText);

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

    /**
     * Called once the overlay has been closed through OK, after it is already detached.
     */
    interface MenuLevelListener {
        void callRemove();
    }
}
