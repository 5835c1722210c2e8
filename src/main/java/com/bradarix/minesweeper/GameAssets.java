/*
 * Loads every texture, sound and bitmap font the game draws or plays, and exposes them as public
 * fields that other code reads directly. Callers get an instance from create() and must call
 * loadAssets() before reading any field; until then every field is null. Textures and fonts are
 * built at once from files under image/ and font/, so loading must happen after the libGDX
 * graphics context exists. Most textures get linear filtering, and the number, digit and face-icon
 * images are also grouped into arrays read by index.
 */
package com.bradarix.minesweeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class GameAssets {
    /**
     * Returns a fresh, unloaded instance on every call. Nothing here caches it, so two calls give
     * two separate sets of assets once each is loaded.
     */
    static GameAssets create(){
        return new GameAssets();
    }

    /**
     * Screen assets load before menu assets. The two groups assign different fields, so the order
     * only decides which files are read first.
     */
    public void loadAssets(){
        screenAssets();
        menuAssets();
    }

    public Texture menu_bottom_btn_p;
    public Texture menu_bottom_btn_n;
    public Texture menu_bottom_btn_rank;
    public Texture menu_bottom_btn_rate;
    public Texture menu_bg;
    public Texture menu_level_dia;
    public Texture menu_level_select;
    public Texture menu_level_unselect;

    /**
     * Each menu image is loaded from the internal image folder; those passed to setFilter get
     * linear filtering for smooth scaling.
     */
    private void menuAssets() {
        menu_bottom_btn_p = new Texture("image/menu_bottom_btn_p.png");
        menu_bottom_btn_n = new Texture("image/menu_bottom_btn_n.png");
        menu_bottom_btn_rank = new Texture("image/menu_bottom_btn_rank.png");
        setFilter(menu_bottom_btn_rank);
        menu_bottom_btn_rate = new Texture("image/menu_bottom_btn_rate.png");
        setFilter(menu_bottom_btn_rate);
        menu_bg = new Texture("image/menu_bg.png");
        setFilter(menu_bg);
        menu_level_dia = new Texture("image/menu_level_dia.png");
        setFilter(menu_level_dia);
        menu_level_select = new Texture("image/menu_level_select.png");
        setFilter(menu_level_select);
        menu_level_unselect = new Texture("image/menu_level_unselect.png");
        setFilter(menu_level_unselect);
    }

    public Texture m_boom;
    public Texture m_flag;
    public Texture m_mine_flag;
    public Texture m_square;
    public Texture m_mine;
    public Texture m_game_bg;
    public Texture m_empty;
    public Texture m_one;
    public Texture m_two;
    public Texture m_three;
    public Texture m_four;
    public Texture m_five;
    public Texture m_six;
    public Texture m_seven;
    public Texture m_eight;
    /**
     * Nine board-tile images indexed by count: index 0 is m_empty and index n is the tile for n.
     * Valid indices run 0 to 8, so mNumArr[3] is m_three.
     */
    public Texture[] mNumArr;

    /**
     * Four face-icon images in the order m_nor, m_win, m_lose, m_press, at indices 0 to 3.
     */
    public Texture[] mIconArr;
    public Texture m_digit_num_bg;
    public Texture m_digit_num_negative;
    /**
     * Ten digit images where index d holds the image for digit d. Drawing 42 digit by digit means
     * reading mDigitNumArr[4] and then mDigitNumArr[2].
     */
    public Texture[] mDigitNumArr;
    public Texture m_back_arror;
    public Texture m_audio_close;
    public Texture m_audio_open;
    public Texture m_mine_pause_bg;
    public Texture m_mine_pause_dia;

    public BitmapFont mFont;
    public BitmapFont mSmallFont;

    private void screenAssets(){
        m_game_bg = new Texture("image/game_bg.png");
        setFilter(m_game_bg);
        m_boom = new Texture("image/m_boom.png");
        setFilter(m_boom);
        m_square = new Texture("image/m_square.png");
        setFilter(m_square);
        m_flag = new Texture("image/m_flag.png");
        setFilter(m_flag);
        m_mine = new Texture("image/m_mine.png");
        setFilter(m_mine);
        m_mine_flag = new Texture("image/m_mine_flag.png");
        setFilter(m_mine_flag);

        m_empty = new Texture("image/m_empty.png");
        setFilter(m_empty);
        m_one = new Texture("image/m_one.png");
        setFilter(m_one);
        m_two = new Texture("image/m_two.png");
        setFilter(m_two);
        m_three = new Texture("image/m_three.png");
        setFilter(m_three);
        m_four = new Texture("image/m_four.png");
        setFilter(m_four);
        m_five = new Texture("image/m_five.png");
        setFilter(m_five);
        m_six = new Texture("image/m_six.png");
        setFilter(m_six);
        m_seven = new Texture("image/m_seven.png");
        setFilter(m_seven);
        m_eight = new Texture("image/m_eight.png");
        setFilter(m_eight);

        // Array order is the lookup rule: element i must be the image for i. Adding or reordering
        // entries changes which tile a count selects.
        mNumArr = new Texture[]{m_empty,m_one,
                m_two,m_three,m_four,m_five,m_six,m_seven,m_eight};

        m_digit_num_bg = new Texture("image/m_digit_num_bg.png");
        setFilter(m_digit_num_bg);
        m_digit_num_negative = new Texture("image/m_digit_num_negative.png");
        setFilter(m_digit_num_negative);

        // The digit textures are kept only in mDigitNumArr, not in fields of their own, so that
        // array is the only way to reach them.
        Texture m_digit_0 = new Texture("image/m_digit_num_zero.png");
        setFilter(m_digit_0);
        Texture m_digit_1 = new Texture("image/m_digit_num_one.png");
        setFilter(m_digit_1);
        Texture m_digit_2 = new Texture("image/m_digit_num_two.png");
        setFilter(m_digit_2);
        Texture m_digit_3= new Texture("image/m_digit_num_three.png");
        setFilter(m_digit_3);
        Texture m_digit_4 = new Texture("image/m_digit_num_four.png");
        setFilter(m_digit_4);
        Texture m_digit_5 = new Texture("image/m_digit_num_five.png");
        setFilter(m_digit_5);
        Texture m_digit_6 = new Texture("image/m_digit_num_six.png");
        setFilter(m_digit_6);
        Texture m_digit_7 = new Texture("image/m_digit_num_seven.png");
        setFilter(m_digit_7);
        Texture m_digit_8 = new Texture("image/m_digit_num_eight.png");
        setFilter(m_digit_8);
        Texture m_digit_9 = new Texture("image/m_digit_num_nine.png");
        setFilter(m_digit_9);

        mDigitNumArr = new Texture[]{m_digit_0,m_digit_1,m_digit_2,m_digit_3,
                m_digit_4,m_digit_5,m_digit_6,m_digit_7,m_digit_8,m_digit_9};

        // These four icon textures are likewise reachable only through mIconArr, in the order they
        // are listed there.
        Texture m_nor = new Texture("image/m_ic_nor.png");
        setFilter(m_nor);
        Texture m_win = new Texture("image/m_ic_win.png");
        setFilter(m_win);
        Texture m_lose = new Texture("image/m_ic_lose.png");
        setFilter(m_lose);
        Texture m_press = new Texture("image/m_ic_press.png");
        setFilter(m_press);

        mIconArr = new Texture[]{m_nor,m_win,m_lose,m_press};

        m_back_arror = new Texture("image/m_back_arror.png");
        setFilter(m_back_arror);

        m_audio_close = new Texture("image/m_audio_close.png");
        setFilter(m_audio_close);

        m_audio_open = new Texture("image/m_audio_open.png");
        setFilter(m_audio_open);

        // Sounds are created from internal audio files and stored in the Sound fields declared
        // further down. Java field order has no effect on when they are assigned.
        mSoundStart = Gdx.audio.newSound(Gdx.files.internal("audio/start.wav"));
        mSoundBomb = Gdx.audio.newSound(Gdx.files.internal("audio/bomb.wav"));
        mSoundCheck = Gdx.audio.newSound(Gdx.files.internal("audio/check.wav"));
        mSoundMarking = Gdx.audio.newSound(Gdx.files.internal("audio/marking.wav"));
        mSoundMode = Gdx.audio.newSound(Gdx.files.internal("audio/mode.wav"));
        mSoundNewRecord = Gdx.audio.newSound(Gdx.files.internal("audio/newRecord.wav"));
        mSoundNull = Gdx.audio.newSound(Gdx.files.internal("audio/null.wav"));
        mSoundWin = Gdx.audio.newSound(Gdx.files.internal("audio/win.wav"));
        mSoundClick= Gdx.audio.newSound(Gdx.files.internal("audio/click.wav"));

        m_mine_pause_bg = new Texture("image/m_mine_pause_bg.png");
        setFilter(m_mine_pause_bg);
        m_mine_pause_dia = new Texture("image/m_mine_pause_dia.png");
        setFilter(m_mine_pause_dia);

        // Both fonts read the same .fnt and page image but are separate BitmapFont instances. The
        // scale set through getData() belongs to each font's own data, so sharing one instance
        // would let the 0.8 scale overwrite the 1.2 one.
        mFont = new BitmapFont(Gdx.files.internal("font/font.fnt"),
                Gdx.files.internal("font/font_0.png"),false);
        mFont.getData().setScale(1.2f);
        // The glyph page is drawn at 1.2 scale, and linear filtering keeps the enlarged glyphs
        // smooth instead of blocky.
        setFilter(mFont.getRegion().getTexture());

        mSmallFont = new BitmapFont(Gdx.files.internal("font/font.fnt"),
                Gdx.files.internal("font/font_0.png"),false);
        mSmallFont.getData().setScale(0.8f);
        setFilter(mSmallFont.getRegion().getTexture());
    }

    public Sound mSoundStart;
    public Sound mSoundBomb;
    public Sound mSoundCheck;
    public Sound mSoundMarking;
    public Sound mSoundMode;
    public Sound mSoundNewRecord;
    public Sound mSoundNull;
    public Sound mSoundWin;
    public Sound mSoundClick;

    /**
     * Linear is used for both minification and magnification, so textures blend neighbouring
     * texels when the stretched viewport resizes them up or down.
     */
    private void setFilter(Texture texture){
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }
}
