/*
 * Shows a number with three digit images over three background slots, arranged hundreds, tens and
 * ones from left to right. setDigitNum removes the digit images from the previous call and builds
 * new ones. Positive numbers are padded with leading zeros. Negative numbers put a minus image in
 * the place just left of their highest digit. Only the lowest three digits are shown.
 */
package com.bradarix.minesweeper.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.bradarix.minesweeper.MinesWeeper;

public class DigitGroup extends Group {
    private final String TAG = "DigitGroup";
    private Array<Image> mUiList = new Array<Image>();

    private int[] mOnePos;
    private int[] mTenPos;
    private int[] mHundredPos;

    /**
     * Fixed size of 204 by 102. The backgrounds are added directly and not tracked in mUiList, so
     * they stay through every setDigitNum call.
     */
    DigitGroup() {

        setWidth(204);
        setHeight(102);

        int width = MinesWeeper.getInstance().mAssets.m_digit_num_bg.getWidth();

        // The slots are 5 pixels apart after a 12 pixel margin. With a 60 pixel background this
        // puts hundreds at x 12, tens at 77 and ones at 142.
        mOnePos = new int[]{width * 2 + 12 + 5 * 2, 10};
        mTenPos = new int[]{width + 12 + 5, 10};
        mHundredPos = new int[]{12, 10};

        createDigitNumByTexture(MinesWeeper.getInstance().mAssets.m_digit_num_bg, mHundredPos[0], mHundredPos[1]);
        createDigitNumByTexture(MinesWeeper.getInstance().mAssets.m_digit_num_bg, mTenPos[0], mTenPos[1]);
        createDigitNumByTexture(MinesWeeper.getInstance().mAssets.m_digit_num_bg, mOnePos[0], mOnePos[1]);
    }

    /**
     * Returns null and adds nothing when the texture is null, which is why callers check for null
     * before tracking the image.
     */
    private Image createDigitNumByTexture(Texture texture, int x, int y) {

        Image image = null;
        if (texture != null) {
            image = new Image(texture);

            image.setPosition(x, y);
            addActor(image);
        }
        return image;
    }

    public void setDigitNum(int iDigitNum) {
        if (mUiList != null && mUiList.size > 0) {
            for (Image ui : mUiList) {
                if (ui != null) {
                    ui.remove();
                }
            }
            mUiList.clear();
        }

        if (iDigitNum >= 0) {
            createNorPosNumber(iDigitNum);
        } else {
            createNorNegNumber(iDigitNum);
        }
    }

    /**
     * Digits are collected lowest first. For example, -7 draws 7 in ones, the minus in tens and 0
     * in hundreds, and -42 draws 2, 4 and then the minus. For -123 all three places hold digits,
     * so no minus is drawn.
     */
    private void createNorNegNumber(int iDigitNum) {

        iDigitNum = -iDigitNum;

        Array<Integer> digitList = new Array<Integer>();
        while (iDigitNum != 0) {
            int num = iDigitNum % 10;
            iDigitNum /= 10;
            digitList.add(num);
        }
        for (int i = 0; i < 3; i++) {
            if (i < digitList.size) {
                createDigitNum(digitList.get(i), i);
            } else {
                // Minus sign goes right after the highest digit; remaining places get zeros
                if (digitList.size == 1 && i == 1) {
                    createNegativeNum(i);
                } else if (digitList.size == 2 && i == 2) {
                    createNegativeNum(i);
                } else {
                    createDigitNum(0, i);
                }
            }
        }
    }

    /**
     * 0 produces an empty digit list and shows 000; 5 shows 005; 1234 shows 234.
     */
    private void createNorPosNumber(int iDigitNum) {

        Array<Integer> digitList = new Array<Integer>();
        while (iDigitNum != 0) {
            int num = iDigitNum % 10;
            iDigitNum /= 10;
            digitList.add(num);
        }
        for (int i = 0; i < 3; i++) {
            if (i < digitList.size) {
                createDigitNum(digitList.get(i), i);
            } else {
                // 足以容纳当前数字
                createDigitNum(0, i);
            }
        }
    }

    /**
     * pos 0 is the ones place, 1 the tens place and any other value the hundreds place, the same
     * mapping createDigitNum uses.
     */
    private void createNegativeNum(int pos) {
        Image image = null;

        if (pos == 0) {
            image = createDigitNumByTexture(MinesWeeper.getInstance().mAssets.m_digit_num_negative,
                    mOnePos[0], mOnePos[1]);
        } else if (pos == 1) {
            image = createDigitNumByTexture(MinesWeeper.getInstance().mAssets.m_digit_num_negative,
                    mTenPos[0], mTenPos[1]);
        } else {
            image = createDigitNumByTexture(MinesWeeper.getInstance().mAssets.m_digit_num_negative,
                    mHundredPos[0], mHundredPos[1]);
        }

        if (image != null) {
            mUiList.add(image);
        }
    }

    private void createDigitNum(int iDigitNum, int pos) {
        // A digit with no texture in mDigitNumArr is logged and skipped, which leaves that place
        // showing only its background.
        if (iDigitNum >= 0 && iDigitNum < MinesWeeper.getInstance().mAssets.mDigitNumArr.length) {
            Image image = null;

            if (pos == 0) {
                image = createDigitNumByTexture(MinesWeeper.getInstance().mAssets.mDigitNumArr[iDigitNum],
                        mOnePos[0],
                        mOnePos[1]);
            } else if (pos == 1) {
                image = createDigitNumByTexture(MinesWeeper.getInstance().mAssets.mDigitNumArr[iDigitNum],
                        mTenPos[0],
                        mTenPos[1]);
            } else {
                image = createDigitNumByTexture(MinesWeeper.getInstance().mAssets.mDigitNumArr[iDigitNum],
                        mHundredPos[0],
                        mHundredPos[1]);
            }

            if (image != null) {
                mUiList.add(image);
            }
        } else {
            Gdx.app.debug(TAG, "createDigitNum number number = " + iDigitNum +
                    " length=" + MinesWeeper.getInstance().mAssets.mDigitNumArr.length);
        }
    }
}
