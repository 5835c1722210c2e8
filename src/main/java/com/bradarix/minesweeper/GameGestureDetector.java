/*
 * Routes raw input both to a screen's Stage and to libGDX gesture recognition, with the screen
 * acting as the gesture listener. Each event goes to the stage first and then to GestureDetector.
 * Every method returns false, so stage actors and gesture callbacks both see each event, whatever
 * either of them does with it.
 */
package com.bradarix.minesweeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class GameGestureDetector extends GestureDetector {

    private Stage mStage;
    private GameBaseScreen mGameBaseScreen;

    public GameGestureDetector(GameBaseScreen gameBaseScreen, Stage stage) {
        // The screen is the GestureListener that receives the tap, long-press, fling and similar
        // callbacks raised by the superclass.
        super(gameBaseScreen);
        mGameBaseScreen = gameBaseScreen;
        mStage = stage;
    }

    @Override
    public boolean keyDown(int keycode) {
        // The stage's return value is ignored, so a key an actor handles still reaches gesture
        // processing.
        mStage.keyDown(keycode);
        super.keyDown(keycode);
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        mStage.keyUp(keycode);
        super.keyUp(keycode);
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        mStage.keyTyped(character);
        super.keyTyped(character);
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Gdx.app.debug("GameGestureDetector","touchDown");
        mStage.touchDown(screenX, screenY, pointer, button);
        super.touchDown(screenX, screenY, pointer, button);
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Gdx.app.debug("GameGestureDetector","touchUp");
        mStage.touchUp(screenX, screenY, pointer, button);
        super.touchUp(screenX, screenY, pointer, button);
        mGameBaseScreen.touchUp(screenX, screenY, pointer, button);
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        mStage.touchDragged(screenX, screenY, pointer);
        super.touchDragged(screenX, screenY, pointer);
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        mStage.mouseMoved(screenX, screenY);
        super.mouseMoved(screenX, screenY);
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        mStage.scrolled(amountX, amountY);
        super.scrolled(amountX, amountY);
        return false;
    }
}
