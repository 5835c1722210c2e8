/*
 * Base for the game tests: it boots the real launcher under Robolectric, swaps in a mocked GL that
 * reports every shader compiled and linked, and steps frames by hand. Static singletons are
 * cleared before each test and the activity's bus registration is dropped after it, so tests share
 * no game state. Helpers find actors by walking the current screen's stage tree, turn an actor's
 * centre into screen pixels for input, and read the digit counters and the face back from the
 * textures the actors draw.
 */
package com.bradarix.minesweeper;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.bradarix.minesweeper.game.DigitGroup;
import com.bradarix.minesweeper.game.GameGroup;
import com.bradarix.minesweeper.game.MinesActor;
import com.bradarix.minesweeper.util.DESUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the game as Android does, through AndroidLauncher, on a mocked GL, and gives it input
 * through the input processor that GameScreen installs. The surface is 720x1280, the stage's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.ShadowAndroidGraphics.class)
public abstract class GameTest {

    /** Robolectric has no GL: the activity starts once the GL 2.0 check passes. */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    /**
     * The tests read and write best times with this key, so it must match the key the game stores
     * them under.
     */
    protected static final String KEY = "a123f5c789";

    protected AndroidLauncher activity;
    private AndroidGraphics graphics;
    /**
     * One GL10 mock is passed to every surface and draw callback.
     */
    private final GL10 gl10 = mock(GL10.class);

    @Before
    public void forgetEarlierGames() throws Exception {
        // singletons outlive a test in this JVM
        setStatic(MinesWeeper.class, "mGame");
        // Each field is set to null, so nothing from an earlier test is reused through these
        // statics.
        setStatic(GamePreference.class, "mGamePreference");
        setStatic(GameScreen.class, "mGameScreen");
        setStatic(GameAudio.class, "mGameAudio");
        // Signs out any account an earlier test signed in, so sign-in starts from none.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    @After
    public void stopListening() {
        // The activity is never destroyed here, so its onDestroy unregistration never runs;
        // without this it would keep getting events posted in later tests.
        if (activity != null && EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
    }

    /**
     * Nulls a private static field by reflection; a misspelt name throws NoSuchFieldException.
     */
    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The store that the game reads its preferences from, to fill before start(). */
    protected static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pre_mines", Context.MODE_PRIVATE);
    }

    /**
     * Best times are kept as DES-encrypted decimal text, so seeding one means encrypting its
     * digits.
     */
    protected static void saveBest(String key, long time) {
        preferences().edit().putString(key, DESUtil.encode(KEY, String.valueOf(time))).commit();
    }

    protected static long savedBest(String key) {
        // Throws unless a number was stored under the key.
        return Long.parseLong(DESUtil.decode(KEY, preferences().getString(key, "")));
    }

    /** Launches the activity and gives it a surface, which creates the game, then draws a frame. */
    protected void start() {
        // setup() runs create, start and resume, so the launcher has registered on the bus and
        // asked for silent sign-in before the surface exists.
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        GL20 gl = mock(GL20.class);
        when(gl.glGetString(anyInt())).thenReturn("");
        // Shader and program creation return non-zero handles, as real GL does on success.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // The third argument is the buffer that receives the query's answer; compile and link
        // status read 1 and every other query 0, so shaders look built.
        doAnswer(invocation -> {
            int name = invocation.getArgument(1);
            ((IntBuffer) invocation.getArgument(2)).put(0,
                    name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        // Programs report only a successful link; other program queries read 0.
        doAnswer(invocation -> {
            int name = invocation.getArgument(1);
            ((IntBuffer) invocation.getArgument(2)).put(0, name == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20(gl);
        // Everything that reads the stage or assets must come after this call.
        graphics.onSurfaceChanged(gl10, 720, 1280);
        frame();
    }

    protected void frame() {
        graphics.onDrawFrame(gl10);
    }

    /**
     * Draws frames for that long, so that timers and actions run: libGDX's timers keep real time,
     * and the frames' delta time comes from Android's clock.
     */
    protected void frames(long millis) throws InterruptedException {
        // Steps in 20 ms: frames(100) draws 5 frames and frames(650) draws 33, each after a real
        // 20 ms sleep and 20 ms of main-looper time.
        for (long time = 0; time < millis; time += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            frame();
        }
    }

    protected static GameAssets assets() {
        return MinesWeeper.getInstance().mAssets;
    }

    protected static GameBaseScreen screen() throws Exception {
        // GameScreen keeps the current screen in a private field, read here by reflection, so
        // helpers follow whatever screen is showing.
        Field field = GameScreen.class.getDeclaredField("mScreen");
        field.setAccessible(true);
        return (GameBaseScreen) field.get(MinesWeeper.getInstance().mScreen);
    }

    protected static Stage stage() throws Exception {
        return screen().getStage();
    }

    protected static InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    protected static Vector2 onScreen(Actor actor) {
        // The actor's centre in stage units, then in screen pixels with libGDX's top-left origin,
        // which the input processor expects.
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    /**
     * Down and up with no frame between, so no long press can fire; pointer 0 and button 0
     * throughout.
     */
    protected void tap(Actor actor) {
        Vector2 point = onScreen(actor);
        input().touchDown((int) point.x, (int) point.y, 0, 0);
        input().touchUp((int) point.x, (int) point.y, 0, 0);
    }

    /** Holds past the 0.5 s of a long press, drawing frames so that it fires. */
    protected void longPress(Actor actor) throws InterruptedException {
        Vector2 point = onScreen(actor);
        // 33 frames over about 660 ms, so the hold clears the threshold with margin.
        input().touchDown((int) point.x, (int) point.y, 0, 0);
        frames(650);
        input().touchUp((int) point.x, (int) point.y, 0, 0);
    }

    /** Every actor of that type on the stage, in drawing order. */
    protected static <T extends Actor> List<T> find(Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        collect(stage().getRoot().getChildren(), type, found);
        return found;
    }

    private static <T extends Actor> void collect(Array<Actor> actors, Class<T> type, List<T> found) {
        // Depth first, each parent before its children, which is the stage's drawing order.
        for (Actor actor : actors) {
            if (type.isInstance(actor)) found.add(type.cast(actor));
            if (actor instanceof Group) collect(((Group) actor).getChildren(), type, found);
        }
    }

    protected static GameGroup board() throws Exception {
        // Throws IndexOutOfBoundsException when no board is on the stage.
        return find(GameGroup.class).get(0);
    }

    /** The board's cells by row and column. */
    protected static MinesActor[][] cells() throws Exception {
        List<MinesActor> all = find(MinesActor.class);
        // The grid size is one more than the highest row and column seen: a 19 by 12 board has
        // rows 0 to 18 and columns 0 to 11. A cell missing from the stage leaves null at its
        // place.
        int rows = 0, columns = 0;
        for (MinesActor cell : all) {
            rows = Math.max(rows, cell.getCurRow() + 1);
            columns = Math.max(columns, cell.getCurColumn() + 1);
        }
        MinesActor[][] cells = new MinesActor[rows][columns];
        for (MinesActor cell : all) cells[cell.getCurRow()][cell.getCurColumn()] = cell;
        return cells;
    }

    protected static int count(MinesActor[][] cells, boolean mines) {
        int n = 0;
        // Counts mines when mines is true and safe cells when false, e.g. 10 and 71 on the 9 by 9
        // level.
        for (MinesActor[] row : cells) for (MinesActor cell : row) if (cell.getIsMines() == mines) n++;
        return n;
    }

    protected static Texture texture(Image image) {
        // Works only for images drawn from a TextureRegionDrawable; any other drawable throws
        // ClassCastException.
        return ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
    }

    /** What a counter shows, hundreds first: "008", "0-5". */
    protected static String shows(DigitGroup counter) {
        char[] places = {'?', '?', '?'};
        // An image at x 12 is read as hundreds, one at the background's width plus 17 as tens, and
        // any other as ones.
        int width = assets().m_digit_num_bg.getWidth();
        for (Actor actor : counter.getChildren()) {
            Texture texture = texture((Image) actor);
            // A texture that is neither the minus sign nor a digit stays '?', so a wrong picture
            // shows up in the result.
            char digit = texture == assets().m_digit_num_negative ? '-' : '?';
            for (int i = 0; i < 10; i++) if (assets().mDigitNumArr[i] == texture) digit = (char) ('0' + i);
            // Background images are skipped so they cannot overwrite a digit at the same place.
            if (texture == assets().m_digit_num_bg) continue;
            int x = (int) actor.getX();
            places[x == 12 ? 0 : x == width + 17 ? 1 : 2] = digit;
        }
        return new String(places);
    }

    /**
     * The mine counter is the first DigitGroup in drawing order and the clock is the second.
     */
    protected static String mineCounter() throws Exception {
        return shows(find(DigitGroup.class).get(0));
    }

    protected static String clock() throws Exception {
        return shows(find(DigitGroup.class).get(1));
    }

    /** The index in mIconArr of the face that shows. */
    protected static int face() throws Exception {
        for (Image image : find(Image.class)) {
            // Returns the index of the first face texture found, 0 to 3, or -1 if no image shows
            // one.
            for (int i = 0; i < 4; i++) if (texture(image) == assets().mIconArr[i]) return i;
        }
        return -1;
    }

    /** The picture that the face at that index of mIconArr is drawn from. */
    protected static String faceFile(int index) {
        // Tests compare these paths to make sure two face states use different pictures, not only
        // different indexes.
        return ((FileTextureData) assets().mIconArr[index].getTextureData()).getFileHandle().path();
    }

    protected static Image image(Texture texture) throws Exception {
        for (Image image : find(Image.class)) if (texture(image) == texture) return image;
        return null;
    }

    /**
     * Matches by prefix, so label("Best:0") also finds a label with more text after it.
     */
    protected static Label label(String start) throws Exception {
        for (Label label : find(Label.class)) if (label.getText().toString().startsWith(start)) return label;
        return null;
    }

    /** Taps every covered safe cell, which wins the board; the clock runs from the first tap. */
    protected void openAllSafeCells() throws Exception {
        boolean first = true;
        for (MinesActor[] row : cells()) {
            for (MinesActor cell : row) {
                // Open state is checked when each cell is reached, so cells opened by an earlier
                // flood are skipped.
                if (!cell.getIsMines() && !cell.isOpen()) {
                    tap(cell);
                    // The clock gets 100 ms of frames after the first tap, before the rest of the
                    // cells open.
                    if (first) frames(100);
                    first = false;
                }
            }
        }
    }
}
