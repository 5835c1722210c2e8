package com.bradarix.minesweeper.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.bradarix.minesweeper.MinesWeeper;

public class Util {

    /**
     * The face at that index of mIconArr, whose order GameAssets gives.
     */
    public static TextureRegionDrawable getIconDrawable(int index) {
        return new TextureRegionDrawable(new TextureRegion(MinesWeeper.getInstance().mAssets.mIconArr[index]));
    }
}
