package com.bradarix.minesweeper;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: the game in a portrait window, run from the assets folder.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("MineSweeper");
        config.setWindowedMode(360, 640);
        new Lwjgl3Application(MinesWeeper.getInstance(), config);
    }
}
