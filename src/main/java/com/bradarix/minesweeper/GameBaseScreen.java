/*
 * Serves as the shared base for game screens. Each screen owns a Stage laid out in a fixed virtual
 * resolution and receives gesture callbacks that, by default, only log and report the event as not
 * handled. Subclasses add actors, override the gestures they need and must supply onBackPressed.
 */
package com.bradarix.minesweeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public abstract class GameBaseScreen extends ScreenAdapter implements GestureDetector.GestureListener {

    private final String TAG = GameBaseScreen.class.getSimpleName();

    private Stage mStage;

    protected void addActor(Actor actor) {
        mStage.addActor(actor);
    }

    protected abstract void onBackPressed();

    /**
     * Scaling.stretch fills the display on each axis independently, so the virtual size fits any
     * display at the cost of aspect ratio. If the virtual width were 480 on a 1080-pixel-wide
     * display, each stage unit would span 2.25 pixels.
     */
    protected GameBaseScreen() {
        // virtual screen size, stretched to the real display
        ScalingViewport viewport = new ScalingViewport(Scaling.stretch,
                MinesWeeper.getInstance().VIRTUAL_WIDTH, MinesWeeper.getInstance().VIRTUAL_HEIGHT);

        mStage = new Stage(viewport);
    }

    /**
     * Returning false from these callbacks tells GestureDetector the gesture was not handled.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        Gdx.app.debug(TAG, "touchDown");
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        Gdx.app.debug(TAG, "tap = count = " + count + " button =" + button);
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        Gdx.app.debug(TAG, "longPress");
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        Gdx.app.debug(TAG, "fling");
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        Gdx.app.debug(TAG, "zoom");
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {

    }

    /**
     * This is not a GestureListener callback: it takes integer screen coordinates and is called
     * directly by GameGestureDetector after each touch release.
     */
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Gdx.app.debug(TAG, "touchUp");
        return false;
    }

    /**
     * The stage is created once per screen and is disposed by GameScreen.dispose, not here.
     */
    public Stage getStage(){
        return mStage;
    }
}
