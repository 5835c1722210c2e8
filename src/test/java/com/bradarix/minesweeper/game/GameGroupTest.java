package com.bradarix.minesweeper.game;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Before;
import org.junit.Test;

/**
 * The board's rules, on a GameGroup made as MinesGameScreen makes it.
 */
public class GameGroupTest {

    @Before
    public void setUp() {
        Gdx.app = mock(Application.class);
        // the layout's Cell defaults are made once for each Gdx.files
        Gdx.files = mock(Files.class);
    }

    /** The cells of a board, by row and column. */
    static MinesActor[][] cells(Group group, int rows, int columns) {
        MinesActor[][] cells = new MinesActor[rows][columns];
        collect(group, cells);
        return cells;
    }

    private static void collect(Group group, MinesActor[][] cells) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof MinesActor) {
                MinesActor cell = (MinesActor) actor;
                cells[cell.getCurRow()][cell.getCurColumn()] = cell;
            } else if (actor instanceof Group) {
                collect((Group) actor, cells);
            }
        }
    }

    @Test
    public void setMinesGroupLaysTheMinesAndCountsTheirNeighbours() {
        GameGroup group = new GameGroup();
        group.setMinesGroup(19, 12, 35);
        MinesActor[][] cells = cells(group, 19, 12);

        int mines = 0;
        for (int i = 0; i < 19; i++) {
            for (int j = 0; j < 12; j++) {
                if (cells[i][j].getIsMines()) {
                    mines++;
                    continue;
                }
                int around = 0;
                for (int r = Math.max(0, i - 1); r <= Math.min(18, i + 1); r++) {
                    for (int c = Math.max(0, j - 1); c <= Math.min(11, j + 1); c++) {
                        if (cells[r][c].getIsMines()) around++;
                    }
                }
                assertEquals("cell " + i + "," + j, around, cells[i][j].getMinesCount());
                assertEquals(MinesActor.S_MINES_NOR, cells[i][j].getTextureType());
            }
        }
        assertEquals(35, mines);
    }
}
