/*
 * Checks the board's rules by driving the running game: each test calls start(), and most then
 * replace the random layout with the fixed one from wall(), tap cells, and check textures, the
 * mine counter, the record popup and saved preferences. around() recomputes neighbour counts on
 * its own, so the board's counts can be checked against it. Each test that uses wall() calls it
 * after start(), because wall() rewrites the cells of the board that start() built.
 */
package com.bradarix.minesweeper.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.bradarix.minesweeper.GameTest;

import org.junit.Test;

/**
 * The rules that the board's jobs rest on.
 */
public class BoardRulesTest extends GameTest {

    /** The mines around a cell. */
    private static int around(MinesActor[][] cells, int row, int column) {
        // Scans the 3x3 block clamped to the board, so corner (0,0) looks at only four cells; the
        // block includes the cell itself, which adds nothing for a safe cell.
        int mines = 0;
        for (int i = Math.max(0, row - 1); i <= Math.min(cells.length - 1, row + 1); i++) {
            for (int j = Math.max(0, column - 1); j <= Math.min(cells[i].length - 1, column + 1); j++) {
                if (cells[i][j].getIsMines()) mines++;
            }
        }
        return mines;
    }

    /** Lays the 8x8 board's eight mines down its fifth column, and counts their neighbours. */
    private static MinesActor[][] wall() throws Exception {
        MinesActor[][] cells = cells();
        // Eight mines fill column 4; a safe cell in column 3 or 5 touches two mines in rows 0 and
        // 7 and three elsewhere, and columns 0-2 and 6-7 touch none.
        for (MinesActor[] row : cells) for (MinesActor cell : row) cell.setIsMines(cell.getCurColumn() == 4);
        for (MinesActor[] row : cells) {
            for (MinesActor cell : row) {
                // A mine's own count is set to 0.
                cell.setMinesCount(cell.getIsMines() ? 0 : around(cells, cell.getCurRow(), cell.getCurColumn()));
            }
        }
        return cells;
    }

    @Test
    public void boardLaysItsMinesAndCountsTheirNeighbours() throws Exception {
        preferences().edit().putInt("CUR_MINES_LEVEL", 2).commit();
        start();
        MinesActor[][] cells = cells();

        // Level 2 has 228 cells and 35 mines.
        assertEquals(19 * 12, cells.length * cells[0].length);
        assertEquals(35, count(cells, true));
        for (MinesActor[] row : cells) {
            for (MinesActor cell : row) {
                if (!cell.getIsMines()) {
                    assertEquals(around(cells, cell.getCurRow(), cell.getCurColumn()), cell.getMinesCount());
                }
            }
        }
    }

    @Test
    public void floodOpenStopsAtNumbersAndPassesFlagsBy() throws Exception {
        start();
        MinesActor[][] cells = wall();
        cells[3][0].setTextureType(MinesActor.S_MINES_CLEAR_FLAG);
        cells[5][3].setTextureType(MinesActor.S_MINES_CLEAR_FLAG);

        // (0,0) touches no mine, so the open spreads through columns 0-2 and stops at the numbers
        // in column 3; the flagged cells stay shut, and the mine column walls off everything to
        // its right.
        tap(cells[0][0]);
        for (MinesActor[] row : cells) {
            for (MinesActor cell : row) {
                String at = cell.getCurRow() + "," + cell.getCurColumn();
                if (cell == cells[3][0] || cell == cells[5][3]) {
                    assertEquals(at, MinesActor.S_MINES_CLEAR_FLAG, cell.getTextureType());
                    assertFalse(at, cell.isOpen());
                } else if (cell.getCurColumn() < 3) {
                    assertEquals(at, MinesActor.S_MINES_EMPTY, cell.getTextureType());
                } else if (cell.getCurColumn() == 3) {
                    assertEquals(at, MinesActor.S_MINES_NUMBER, cell.getTextureType());
                } else {
                    assertEquals(at, MinesActor.S_MINES_NOR, cell.getTextureType());
                }
            }
        }
    }

    @Test
    public void winCountsCoveredAndFlaggedCellsAgainstTheMines() throws Exception {
        start();
        MinesActor[][] cells = wall();
        cells[0][4].setTextureType(MinesActor.S_MINES_CLEAR_FLAG);
        cells[3][0].setTextureType(MinesActor.S_MINES_CLEAR_FLAG);

        // These two taps open both sides of the wall, but flagged (3,0) stays covered, so nine
        // cells stand against eight mines and no record appears.
        tap(cells[0][0]);
        tap(cells[0][7]);
        assertTrue(find(MinesRecord.class).isEmpty());

        // Once (3,0) is open, only the eight mines are left covered or flagged, so one record
        // appears.
        longPress(cells[3][0]);
        frames(450);
        tap(cells[3][0]);
        assertEquals(1, find(MinesRecord.class).size());
    }

    @Test
    public void aMineTappedWhenTheCoveredCellsMatchTheMinesStillLoses() throws Exception {
        start();
        MinesActor[][] cells = wall();
        for (int row = 0; row < 7; row++) cells[row][4].setTextureType(MinesActor.S_MINES_CLEAR_FLAG);
        // The flag keeps the flood from (0,7) off (7,7); resetting it afterwards leaves that safe
        // cell covered when the mine at (7,4) is tapped.
        cells[7][7].setTextureType(MinesActor.S_MINES_CLEAR_FLAG);
        tap(cells[0][0]);
        tap(cells[0][7]);
        cells[7][7].setTextureType(MinesActor.S_MINES_NOR);

        tap(cells[7][4]);
        frame();
        assertEquals(MinesActor.S_MINES_BOOM_FLAG, cells[7][4].getTextureType());
        assertTrue(find(MinesRecord.class).isEmpty());
        assertEquals(2, face());
    }

    @Test
    public void counterShowsNegativeNumbers() throws Exception {
        start();
        DigitGroup counter = find(DigitGroup.class).get(0);
        counter.setDigitNum(-5);
        // The counter has three digit places and a minus sign takes one, so -5 shows as "0-5";
        // -123 doesn't fit and shows without its sign.
        assertEquals("0-5", shows(counter));
        counter.setDigitNum(-12);
        assertEquals("-12", shows(counter));
        counter.setDigitNum(-123);
        assertEquals("123", shows(counter));
    }

    @Test
    public void aWinSlowerThanTheBestKeepsTheBest() throws Exception {
        // A best time of 1 means any real win is slower.
        saveBest("CUR_MINES_LEVEL_BEST_TIME_0", 1);
        start();
        openAllSafeCells();

        assertEquals(1, savedBest("CUR_MINES_LEVEL_BEST_TIME_0"));
        assertNotNull(label("Record:"));
        assertTrue(find(MinesRecord.class).get(0).getStage() != null);
    }

    @Test
    public void nextAfterTheLastLevelGoesBackToTheFirst() throws Exception {
        preferences().edit().putInt("CUR_MINES_LEVEL", 5).commit();
        start();
        // A record is added by hand so its button can be tapped without winning level 5 first.
        stage().addActor(new MinesRecord("Record:9"));
        tap(find(TextButton.class).get(0));
        frames(200);

        assertEquals(0, preferences().getInt("CUR_MINES_LEVEL", -1));
        assertEquals(8, cells().length);
    }
}
