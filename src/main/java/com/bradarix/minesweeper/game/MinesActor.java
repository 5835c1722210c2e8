/*
 * Draws one board cell and holds its state: whether it is a mine, its neighbour-mine count,
 * whether it is open, its row and column, and a texture type code that picks what it shows.
 * GameGroup sets all of these and reads them back for hit testing, flood fill and win checks; the
 * cell itself only draws.
 */
package com.bradarix.minesweeper.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.bradarix.minesweeper.MinesWeeper;

public class MinesActor extends Actor{
	
	public static final int S_MINES_NOR = 1;
	public static final int S_MINES_EMPTY = 2;
	public static final int S_MINES_CLEAR_FLAG = 3;
	public static final int S_MINES_MINE = 4;
	public static final int S_MINES_BOOM_FLAG = 5;
	public static final int S_MINES_NUMBER = 6;
	public static final int S_MINES_ERROR_FLAG = 7;
	
	
	/**
	 * Starting size of the cell. GameGroup reads this initial width as its base cell size before
	 * any scaling.
	 */
	private float mMinesWH = SMINES_MAX_WH;
	private boolean mIsMines;
	private int mMinesCount;
	private int mTextureType;
	private boolean mIsOpen;
	private int mCurColumn;
	private int mCurRow;
	
	
	public static final float SMINES_MAX_WH = 75;
	MinesActor(){
		setSize(mMinesWH, mMinesWH);
	}
	
	
	/**
	 * A flagged cell draws the covered square first and the flag over it, so the flag shows on top
	 * of a covered cell.
	 */
	@Override
	public void draw(Batch batch,float parentAlpha){
			if(mTextureType == S_MINES_CLEAR_FLAG){
				batch.draw(MinesWeeper.getInstance().mAssets.m_square, getX(), 
						getY(), getWidth(), getHeight());
			}
			batch.draw(getMinesByType(), getX(), 
					getY(), getWidth(), getHeight());
	}
	
	private Texture getMinesByType(){
		Texture texture;
		switch (mTextureType) {
		case S_MINES_NOR:
			texture = MinesWeeper.getInstance().mAssets.m_square;
			break;

		case S_MINES_EMPTY:
			texture = MinesWeeper.getInstance().mAssets.m_empty;
			break;
			
		case S_MINES_CLEAR_FLAG:
			texture = MinesWeeper.getInstance().mAssets.m_flag;
			break;
		case S_MINES_ERROR_FLAG:
			texture = MinesWeeper.getInstance().mAssets.m_mine_flag;
			break;
		case S_MINES_BOOM_FLAG:
			texture = MinesWeeper.getInstance().mAssets.m_boom;
			break;
		case S_MINES_MINE:
			texture = MinesWeeper.getInstance().mAssets.m_mine;
			break;
		case S_MINES_NUMBER:
			// The count indexes mNumArr directly, so slot n shows count n; a count past the
			// array's end falls back to m_mine_flag.
			if(mMinesCount < MinesWeeper.getInstance().mAssets.mNumArr.length){
				texture = MinesWeeper.getInstance().mAssets.mNumArr[mMinesCount];
			}else{
				texture = MinesWeeper.getInstance().mAssets.m_mine_flag;
			}
			break;
		// Type 0, the value before any setTextureType call, ends up here and draws a covered
		// square.
		default:
			texture = MinesWeeper.getInstance().mAssets.m_square;
			break;
		}
		
		return texture;
	}
	
	public void setMinesCount(int count){
		this.mMinesCount = count;
	}
	
	public int getMinesCount(){
		return mMinesCount;
	}
	

	public void setIsMines(boolean isMines){
		this.mIsMines = isMines;
	}
	
	public boolean getIsMines(){
		return mIsMines;
	}
	
	public int getTextureType(){
		return mTextureType;
	}
	
	public void setTextureType(int mTextureType){
		this.mTextureType = mTextureType;
	}


	public int getCurRow() {
		return mCurRow;
	}
	
	


	public void setCurRow(int mCurRow) {
		this.mCurRow = mCurRow;
	}


	public int getCurColumn() {
		return mCurColumn;
	}


	public void setCurColumn(int mCurColumn) {
		this.mCurColumn = mCurColumn;
	}


	public boolean isOpen() {
		return mIsOpen;
	}


	public void setOpen(boolean mIsOpen) {
		this.mIsOpen = mIsOpen;
	}
}
