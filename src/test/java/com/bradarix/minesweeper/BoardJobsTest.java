/*
 * Plays the board through the same input processor a device would feed, then reads results off the
 * stage: cell states and textures, the two digit counters, the face index and the saved
 * preferences. Fixing the random seed before each test makes every start() lay out the same mines,
 * so the cell picks and counts below repeat from run to run. Timing checks draw frames in real
 * time, so they allow slack where the clock is read.
 */
package com.bradarix.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.bradarix.minesweeper.game.GameGroup;
import com.bradarix.minesweeper.game.MinesActor;
import com.bradarix.minesweeper.game.MinesGameMenu;
import com.bradarix.minesweeper.game.MinesMenuLevel;
import com.bradarix.minesweeper.game.MinesRecord;

import org.junit.Before;
import org.junit.Test;

/**
 * The board's jobs, played through the game's input processor.
 */
public class BoardJobsTest extends GameTest {

    @Before
    public void sameBoards() {
        // Set before start(), so mines are placed from the same random sequence each time.
        MathUtils.random.setSeed(7);
    }

    @Test
    public void startShowsTheBoardAtTheSavedLevel() throws Exception {
        // Level 1 is saved before start(), so the board must come up 9 by 9 with 10 mines, shown
        // as 010.
        preferences().edit().putInt("CUR_MINES_LEVEL", 1).commit();
        start();

        MinesActor[][] cells = cells();
        assertEquals(9, cells.length);
        assertEquals(9, cells[0].length);
        assertEquals(10, count(cells, true));
        assertEquals("010", mineCounter());
        assertEquals("000", clock());
        assertEquals(0, face());
        assertNotNull(image(assets().m_back_arror));
        assertNotNull(image(assets().m_audio_open));
        assertNotNull(image(assets().menu_bottom_btn_rate));
        assertNotNull(image(assets().menu_bottom_btn_rank));
        assertNotNull(label("Best:0"));
        // Starting the game counts one play under the play key.
        assertEquals(1, preferences().getInt("play", 0));
    }

    @Test
    public void tapOpensANumberOrFloodsAnEmptyAreaAndStartsTheClock() throws Exception {
        start();
        MinesActor[][] cells = cells();
        MinesActor number = null, empty = null;
        // Scan order leaves the last number cell and the last empty cell of the board in the two
        // variables.
        for (MinesActor[] row : cells) {
            for (MinesActor cell : row) {
                if (cell.getIsMines()) continue;
                if (cell.getMinesCount() > 0) number = cell;
                else empty = cell;
            }
        }

        long start = System.currentTimeMillis();
        Vector2 point = onScreen(number);
        // Touching down shows face 3, a different picture from the resting face 0; lifting
        // restores face 0 and opens the cell.
        input().touchDown((int) point.x, (int) point.y, 0, 0);
        assertEquals(3, face());
        assertNotEquals(faceFile(0), faceFile(3));
        input().touchUp((int) point.x, (int) point.y, 0, 0);
        assertEquals(0, face());
        assertTrue(number.isOpen());
        assertEquals(MinesActor.S_MINES_NUMBER, number.getTextureType());
        // Five frames after the first opening, the clock must already show 001.
        frames(100);
        assertEquals("001", clock());

        tap(empty);
        int row = empty.getCurRow(), column = empty.getCurColumn();
        // Opening an empty cell floods its neighbours: every cell in the 3 by 3 block around it,
        // clipped to the 8 by 8 board's indices 0 to 7, must be open.
        for (int i = Math.max(0, row - 1); i <= Math.min(7, row + 1); i++) {
            for (int j = Math.max(0, column - 1); j <= Math.min(7, column + 1); j++) {
                assertTrue(cells[i][j].isOpen());
            }
        }
        assertEquals(MinesActor.S_MINES_EMPTY, empty.getTextureType());
        while (clock().equals("001")) frames(20);
        assertEquals("002", clock());
        assertEquals(1150, System.currentTimeMillis() - start, 250);
    }

    @Test
    public void longPressFlagsAndUnflags() throws Exception {
        start();
        MinesActor cell = cells()[3][3];

        // A long press flags the covered cell, drops the mine counter from 8 to 7 and vibrates for
        // 100 ms; a second one removes the flag and restores 8.
        longPress(cell);
        assertEquals(MinesActor.S_MINES_CLEAR_FLAG, cell.getTextureType());
        assertFalse(cell.isOpen());
        assertEquals("007", mineCounter());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        longPress(cell);
        assertEquals(MinesActor.S_MINES_NOR, cell.getTextureType());
        assertEquals("008", mineCounter());
    }

    @Test
    public void tappingAMineLosesTheBoard() throws Exception {
        start();
        MinesActor[][] cells = cells();
        MinesActor mine = null, otherMine = null, safe = null, wrongFlag = null;
        for (MinesActor[] row : cells) {
            for (MinesActor cell : row) {
                // Scan order picks the first mine to tap, the last mine to watch, the first safe
                // cell to flag wrongly and the last safe cell to tap after losing.
                if (cell.getIsMines()) {
                    if (mine == null) mine = cell;
                    else otherMine = cell;
                } else if (wrongFlag == null) {
                    wrongFlag = cell;
                } else {
                    safe = cell;
                }
            }
        }
        longPress(wrongFlag);

        tap(mine);
        frame();
        // On a loss the tapped mine shows the explosion, the other mines are revealed and the
        // wrong flag is marked as an error.
        assertEquals(MinesActor.S_MINES_BOOM_FLAG, mine.getTextureType());
        assertEquals(MinesActor.S_MINES_MINE, otherMine.getTextureType());
        assertEquals(MinesActor.S_MINES_ERROR_FLAG, wrongFlag.getTextureType());
        assertEquals(2, face());
        assertNotEquals(faceFile(0), faceFile(2));
        String stopped = clock();
        // The clock is stopped: after 1.1 s it still shows its value at the loss, and later taps
        // open nothing.
        frames(1100);
        assertEquals(stopped, clock());

        tap(safe);
        assertFalse(safe.isOpen());
    }

    @Test
    public void openingEverySafeCellWinsAndSavesTheBestTime() throws Exception {
        start();
        openAllSafeCells();
        frame();

        // Winning opens one record dialog whose label names the new best, shows face 1 and pauses
        // the screen; the clock keeps showing the winning time.
        MinesRecord record = find(MinesRecord.class).get(0);
        long time = savedBest("CUR_MINES_LEVEL_BEST_TIME_0");
        assertTrue(time > 0);
        assertNotNull(label("New Record:" + time));
        assertEquals(1, face());
        assertNotEquals(faceFile(0), faceFile(1));
        assertTrue(MinesWeeper.getInstance().mScreen.getPause());
        frames(1100);
        assertEquals(String.format("%03d", time), clock());
        assertNotNull(record.getStage());
    }

    @Test
    public void nextOnTheRecordStartsTheNextLevel() throws Exception {
        start();
        openAllSafeCells();
        frame();

        // The record dialog's first text button starts the next level, here 0 to 1, whose board is
        // 9 rows with 10 mines.
        tap(find(TextButton.class).get(0));
        frames(200);
        assertEquals(1, preferences().getInt("CUR_MINES_LEVEL", 0));
        assertTrue(find(MinesRecord.class).isEmpty());
        assertEquals(9, cells().length);
        assertEquals("010", mineCounter());
    }

    @Test
    public void tappingTheFaceRestartsTheBoard() throws Exception {
        start();
        GameGroup before = board();
        MinesActor[][] cells = cells();
        // A flag and an opened cell come first, so the restart has state to clear.
        longPress(cells[0][0]);
        tap(cells[7][7]);
        frame();

        Image face = image(assets().mIconArr[0]);
        tap(face);
        frames(50);
        // The face grows past scale 1 while its press animation runs and is back at 1 within the
        // next 300 ms.
        assertTrue(face.getScaleX() > 1);
        frames(300);
        assertEquals(1f, face.getScaleX(), 0.001f);
        // A restart builds a new board group: every cell covered, the mine counter back to 8 and
        // the clock at 000.
        assertNotSame(before, board());
        for (MinesActor[] row : cells()) {
            for (MinesActor cell : row) assertEquals(MinesActor.S_MINES_NOR, cell.getTextureType());
        }
        assertEquals("008", mineCounter());
        assertEquals("000", clock());
    }

    @Test
    public void levelPickerSavesTheLevelAndStartsABoardAtIt() throws Exception {
        start();
        // The back arrow opens the level menu: an Options label and six level images, each showing
        // the selected or unselected texture.
        tap(image(assets().m_back_arror));
        frame();
        assertNotNull(label("Options"));
        assertEquals(1, find(MinesMenuLevel.class).size());
        assertEquals(6, find(Image.class).stream().filter(image -> texture(image) == assets().menu_level_select
                || texture(image) == assets().menu_level_unselect).count());

        // Tapping Advanced saves level 2 at once and marks that image selected; the first text
        // button confirms and, after 200 ms, a 19 by 12 board with 35 mines starts.
        tap(find(Image.class).stream().filter(image -> "Advanced".equals(image.getName())).findFirst().get());
        assertEquals(2, preferences().getInt("CUR_MINES_LEVEL", 0));
        assertEquals(assets().menu_level_select, texture(find(Image.class).stream()
                .filter(image -> "Advanced".equals(image.getName())).findFirst().get()));
        tap(find(TextButton.class).get(0));
        frames(200);
        assertTrue(find(MinesMenuLevel.class).isEmpty());
        MinesActor[][] cells = cells();
        assertEquals(19, cells.length);
        assertEquals(12, cells[0].length);
        assertEquals("035", mineCounter());

        tap(image(assets().m_back_arror));
        // With the menu reopened, the system back closes it and the screen is no longer paused.
        activity.onBackPressed();
        frame();
        assertTrue(find(MinesMenuLevel.class).isEmpty());
        assertFalse(MinesWeeper.getInstance().mScreen.getPause());
    }

    @Test
    public void menuSetupPicksTheLevelAndGoStartsABoardAtIt() throws Exception {
        start();
        // Switches to the menu screen, whose level label shows the saved level's size, 8 by 8 for
        // level 0.
        MinesWeeper.getInstance().mScreen.setScreen(new MinesGameMenu(), true);
        frame();
        assertNotNull(label("8\u00D78"));

        tap(image(assets().m_back_arror));
        assertEquals(1, find(MinesMenuLevel.class).size());
        tap(find(Image.class).stream().filter(image -> "Advanced".equals(image.getName())).findFirst().get());
        tap(find(TextButton.class).get(0));
        frames(200);
        assertNotNull(label("19\u00D712"));

        // Tapping the face on the menu screen starts a board at the picked level.
        tap(image(assets().mIconArr[0]));
        frame();
        assertEquals(19, cells().length);
        assertEquals("035", mineCounter());
    }

    @Test
    public void soundButtonSwitchesSoundOffAndOn() throws Exception {
        start();
        Image sound = image(assets().m_audio_open);

        // Each tap flips the saved audio flag, the audio switch and the icon between open and
        // closed.
        tap(sound);
        assertFalse(preferences().getBoolean("pre_audio_flag_set", true));
        assertFalse(GameAudio.getInstance().isEnabled());
        assertEquals(assets().m_audio_close, texture(sound));

        tap(sound);
        assertTrue(preferences().getBoolean("pre_audio_flag_set", false));
        assertTrue(GameAudio.getInstance().isEnabled());
        assertEquals(assets().m_audio_open, texture(sound));
    }

    @Test
    public void bestShowsTheSavedBestOfTheLevel() throws Exception {
        preferences().edit().putInt("CUR_MINES_LEVEL", 2).commit();
        saveBest("CUR_MINES_LEVEL_BEST_TIME_2", 42);
        saveBest("CUR_MINES_LEVEL_BEST_TIME_0", 7);
        start();
        // Only the best saved under the current level's key, level 2 here, is shown.
        assertNotNull(label("Best:42"));
        assertNull(label("Best:7"));
    }

    @Test
    public void pinchZoomsBetweenTheFittedSizeAnd75AndTheBoardScrolls() throws Exception {
        preferences().edit().putInt("CUR_MINES_LEVEL", 3).commit();
        start();
        MinesActor cell = cells()[0][0];
        // the table rounds the fitted 989 * 75 / (25 * 75) to whole pixels
        float fitted = cell.getWidth();
        assertEquals(989f * 75 / (25 * 75), fitted, 0.5f);

        // Two pointers 100 px apart start a pinch; spreading pointer 1 to 340 px grows each cell
        // by just 2 px.
        input().touchDown(300, 600, 0, 0);
        input().touchDown(400, 600, 1, 0);
        input().touchDragged(640, 600, 1);
        assertEquals(fitted + 2, cell.getWidth(), 0.01f);
        // A far spread reaches the 75 px cap.
        input().touchDragged(700, 9000, 1);
        assertEquals(75f, cell.getWidth(), 0.01f);
        // Fifty drags back onto the first finger shrink the cells to the exact fitted width and no
        // further.
        for (int i = 0; i < 50; i++) input().touchDragged(300, 600, 1);
        assertEquals(989f * 75 / (25 * 75), cell.getWidth(), 0.01f);
        input().touchDragged(700, 9000, 1);
        input().touchUp(700, 9000, 1, 0);
        input().touchUp(300, 600, 0, 0);
        frame();

        ScrollPane pane = find(ScrollPane.class).get(0);
        // At 75 px the board is taller than the pane, so it can scroll; a one-finger upward drag
        // moves the scroll position away from zero.
        assertTrue(pane.getMaxY() > 0);
        input().touchDown(360, 700, 0, 0);
        for (int y = 690; y >= 400; y -= 10) input().touchDragged(360, y, 0);
        input().touchUp(360, 400, 0, 0);
        frames(100);
        assertTrue(pane.getScrollY() > 0);
    }
}
