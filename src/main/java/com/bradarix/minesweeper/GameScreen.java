/*
 * Holds the one active GameBaseScreen and drives it from the application lifecycle. Each render
 * clears the frame, advances and draws the screen's stage, then calls the screen's render; pause,
 * resume, resize and dispose are forwarded. setScreen swaps the active screen and installs its
 * input processor, and back presses are queued as a flag that is handled inside the next render.
 */
package com.bradarix.minesweeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class GameScreen {

    private static GameScreen mGameScreen;
    private GameBaseScreen mScreen;
    private boolean mOnBackPressed;
    private boolean mPause;

    static GameScreen create() {
        if (mGameScreen == null)
            mGameScreen = new GameScreen();

        return mGameScreen;
    }

    public void setScreen(GameBaseScreen gameBaseScreen) {
        setScreen(gameBaseScreen, false);
    }

    /**
     * The old screen is hidden but not disposed, so its stage stays alive and is the caller's to
     * release. The new screen is resized to the current window before input goes live. With
     * isUseGesture, a GameGestureDetector with a 0.5-second long press feeds both stage and
     * screen; otherwise the stage alone receives input.
     */
    public void setScreen(GameBaseScreen screen, boolean isUseGesture) {
        if (MinesWeeper.getInstance().exist(mScreen)) {
            mScreen.hide();
            Gdx.input.setInputProcessor(null);
        }
        mScreen = screen;
        if (MinesWeeper.getInstance().exist(mScreen)) {
            mPause = false;
            mScreen.show();
            mScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            if (isUseGesture) {
                GameGestureDetector inputProcessor =
                        new GameGestureDetector(mScreen, mScreen.getStage());
                inputProcessor.setLongPressSeconds(0.5f);
                Gdx.input.setInputProcessor(inputProcessor);

            } else {
                Gdx.input.setInputProcessor(mScreen.getStage());
            }
        }
    }

    void render() {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (MinesWeeper.getInstance().exist(mScreen)) {
            mScreen.getStage().act(Gdx.graphics.getDeltaTime());
            mScreen.getStage().draw();
            // The screen's own render runs after the stage draws, so anything it draws appears on
            // top of the actors.
            mScreen.render(Gdx.graphics.getDeltaTime());
        }
        // The back press set by onBackPressed is handled here after the frame is drawn and then
        // cleared, so several presses before one frame run the handler once.
        if (mOnBackPressed) {
            mScreen.onBackPressed();
            mOnBackPressed = false;
        }
    }

    public void pause() {
        if (MinesWeeper.getInstance().exist(mScreen))
            mScreen.pause();
    }

    void resume() {
        if (MinesWeeper.getInstance().exist(mScreen))
            mScreen.resume();
    }

    void resize(int width, int height) {
        if (MinesWeeper.getInstance().exist(mScreen))
            mScreen.resize(width, height);
    }

    public void dispose() {
        if (MinesWeeper.getInstance().exist(mScreen)) {
            mScreen.hide();
            mScreen.getStage().dispose();
            mScreen.dispose();
            mScreen = null;
        }
    }

    /**
     * mPause is changed only by setPause and reset to false by setScreen; pause() forwards the
     * lifecycle event without touching it.
     */
    public boolean getPause() {
        return mPause;
    }

    public void setPause(boolean pause) {
        mPause = pause;
    }

    void onBackPressed() {
        mOnBackPressed = true;
    }
}
