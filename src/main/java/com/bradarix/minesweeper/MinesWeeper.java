/*
 * Acts as the libGDX application entry point and is reached by other classes through a lazily
 * created singleton. create builds the screen manager and loads the assets before showing
 * MinesGameScreen. UI such as DigitGroup reads mAssets from this instance, so that order matters.
 * Each lifecycle callback and the back key are forwarded to mScreen only while it exists, and
 * dispose drops both references so that later callbacks do nothing.
 */
package com.bradarix.minesweeper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.bradarix.minesweeper.game.MinesGameScreen;

public class MinesWeeper extends Gdx implements ApplicationListener {

    /**
     * Created on the first getInstance call, unless that call comes after dispose.
     */
    private static MinesWeeper mGame = null;

    public GameScreen mScreen;
    public GameAssets mAssets;

    /**
     * Fixed portrait virtual resolution of 720 by 1280, set in the constructor.
     */
    public final int VIRTUAL_WIDTH;
    public final int VIRTUAL_HEIGHT;

    public MinesWeeper() {
        this.VIRTUAL_WIDTH = 720;
        this.VIRTUAL_HEIGHT = 1280;
    }

    public static MinesWeeper getInstance() {
        if (mGame == null) {
            mGame = new MinesWeeper();
        }
        return mGame;
    }

    @Override
    public void create() {
        mScreen = GameScreen.create();

        mAssets = GameAssets.create();
        mAssets.loadAssets();

        initPlay();

        mScreen.setScreen(new MinesGameScreen(), true);
    }

    /**
     * Counts launches in the "play" preference: the first launch reads 0 and stores 1.
     */
    private void initPlay() {
        int iPlay = GamePreference.getInstance().getInt("play", 0);
        GamePreference.getInstance().saveInt("play", iPlay + 1);
    }

    @Override
    public void render() {
        if (exist(mScreen)) {
            mScreen.render();
        }
    }

    @Override
    public void pause() {
        if (exist(mScreen)) {
            mScreen.pause();
        }
    }

    @Override
    public void resume() {
        if (exist(mScreen)) {
            mScreen.resume();
        }
    }

    @Override
    public void resize(int width, int height) {
        if (exist(mScreen)) {
            mScreen.resize(width, height);
        }
    }

    @Override
    public void dispose() {
        mScreen = null;
        mAssets = null;
    }

    public void onBackPressed() {
        if (exist(mScreen)) {
            mScreen.onBackPressed();
        }
    }

    public boolean exist(Object obj) {
        return obj != null;
    }
}
