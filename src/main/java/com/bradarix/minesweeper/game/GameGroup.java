/*
 * Runs one minesweeper board: it builds a grid of MinesActor cells inside a scroll table, places
 * mines at random, and turns touch, tap, long-press and pinch events into cell reveals, flag
 * toggles and cell resizing. setMinesGroup must run before any input method, since they all walk
 * mMinesActorsList. Each input finds its cell by checking the point against every cell's stage
 * rectangle in turn. Progress goes out through the MinesGameListener: icon changes, the
 * remaining-mine count, start, win and end. mGameState moves from start to fail or success, and
 * once it leaves start, taps and long presses no longer change cells.
 */
package com.bradarix.minesweeper.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.bradarix.minesweeper.GameAudio;
import com.bradarix.minesweeper.GamePreference;
import com.bradarix.minesweeper.MinesWeeper;

public class GameGroup extends Group{
	
	private final String TAG = GameGroup.class.getSimpleName();
	private Table mContainer = new Table();
	private Table mScrollTable = new Table();
	
	private ScrollPane mScrollPane;
	
	/**
	 * Indexed [row][column]. Each cell also stores its own row and column, so gameShowNoMinesArea
	 * can find its neighbours from the actor alone.
	 */
	private MinesActor[][] mMinesActorsList;
	/**
	 * Smallest size zoom allows: the cell size that made the whole board fit. It is set only when
	 * fitMinesGroup had to shrink the cells.
	 */
	private float mLeastMinesWH;
	/**
	 * True when the board at full cell size didn't fit the group; zoom does nothing otherwise.
	 */
	private boolean mZoomFlag;
	
	private MinesGameScreen.MinesGameListener mMinesGameListener;
	
	/**
	 * Game state codes. Only GAME_STATE_START lets taps and long presses change cells.
	 */
	private static final int GAME_STATE_START = 0x20;
	private static final int GAME_STATE_FAIL = 0x21;
	private static final int GAME_STATE_SUCCESS = 0x22;
	private int mGameState = GAME_STATE_START;
	private int mMinesNumber;
	/**
	 * Mine count shown to the player. It starts at the mine total, drops by one for each flag
	 * placed and rises by one for each flag removed.
	 */
	private int mMinesTempNumber;
	
	/**
	 * Set by touchDown when the press landed on a cell, so changeNorIcon restores the icon only
	 * after such a press.
	 */
	private boolean mTouchDownOnCell = false;
	/**
	 * Makes minesGameStart fire once per board.
	 */
	private boolean mFirstClick;
	/**
	 * Set by longPress so the next single tap is ignored; tap clears it again.
	 */
	private boolean mLongPress;

	/**
	 * Fixed bounds of 666 x 989 at (29, 101); fitMinesGroup fits the grid to this size.
	 */
	GameGroup(){
		setBounds(29, 101, 666, 989);
		mContainer.setFillParent(true);
		
		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
		
		mScrollPane = new ScrollPane(mScrollTable, style);
		mContainer.add(mScrollPane).width(666).
			height(989).fill().expand();
		addActor(mContainer);
	}
	
	/**
	 * The first index i is the row and j the column, so width counts rows and height counts
	 * columns. minesNumber must be from 1 to width * height, or placeMines never finishes.
	 */
	public void setMinesGroup(int width, int height, int minesNumber){
		mMinesActorsList = new MinesActor[width][height];
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				MinesActor mMinesActor = new MinesActor();
				mMinesActor.setTextureType(MinesActor.S_MINES_NOR);
				mMinesActor.setCurRow(i);
				mMinesActor.setCurColumn(j);
				mMinesActorsList[i][j] = mMinesActor;
			}
		}
		mMinesTempNumber = minesNumber;
		mMinesNumber = minesNumber;
		// Layout runs while every actor still has its initial SMINES_MAX_WH size, which
		// fitMinesGroup reads as the base cell size.
		fitMinesGroup(width, height);
		placeMines(width, height, mMinesNumber);
	}
	
	public void addMinesListener(MinesGameScreen.MinesGameListener mMinesGameListener){
		this.mMinesGameListener = mMinesGameListener;
	}
	
	/**
	 * Because width counts rows, groupW is the board's vertical extent and is checked against the
	 * group height, while groupH is the horizontal extent and is checked against the group width.
	 * If both fit, cells keep their base size; otherwise one scale factor makes the limiting side
	 * fit exactly.
	 */
	private void fitMinesGroup(int width, int height){
		if(mMinesActorsList[0][0]!= null){
			float t = mMinesActorsList[0][0].getWidth();
			float groupW = width * t;
			float groupH = height * t;
			
			float m_h = getHeight();
			float w_w = getWidth();
			float w_h = w_w/m_h;
			
			if(groupW <= m_h && groupH <= w_w){
				mZoomFlag = false;
				float m_tmp = (m_h - groupH)/2;
				for (int i = 0; i < width; i++) {
					for (int j = 0; j < height; j++) {
						MinesActor mMinesActor = mMinesActorsList[i][j];
						// Row 0 is placed at the top: the scene2d y axis points up, so y drops by
						// one cell height per row from the group's top, less the m_tmp offset.
						mMinesActor.setPosition(
								j * mMinesActor.getWidth() , 
								m_h - m_tmp - mMinesActor.getHeight() * (i + 1));
					}
				}
			}else{
				mZoomFlag = true;
				// Example: 20 rows by 16 columns at size 75 give groupW 1500 and groupH 1200. w_h
				// is 666/989, about 0.673, and 0.673 * 1500 is about 1010, which is less than
				// 1200. So the columns limit, and each cell becomes 666 * 75 / 1200 = 41.625,
				// making 16 columns exactly 666 wide.
				if(w_h * groupW < groupH){
					float t_w = w_w * MinesActor.SMINES_MAX_WH/groupH;
					mLeastMinesWH = t_w;
					for (int i = 0; i < width; i++) {
						for (int j = 0; j < height; j++) {
							MinesActor mMinesActor = mMinesActorsList[i][j];
							mMinesActor.setWidth(t_w);
							mMinesActor.setHeight(t_w);
							mMinesActor.setPosition(
									j * mMinesActor.getWidth() , 
									m_h - (i + 1) * mMinesActor.getHeight());
						}
					}
				}else{
					// Here the rows limit instead, and the cell size makes the rows fill the group
					// height exactly.
					float t_h = m_h * MinesActor.SMINES_MAX_WH/groupW;
					mLeastMinesWH = t_h;
					for (int i = 0; i < width; i++) {
						for (int j = 0; j < height; j++) {
							MinesActor mMinesActor = mMinesActorsList[i][j];
							mMinesActor.setWidth(t_h);
							mMinesActor.setHeight(t_h);
							mMinesActor.setPosition(
									j * mMinesActor.getWidth() , 
									m_h - (i + 1) * mMinesActor.getHeight());
						}
					}
				}
			}
			
			
			// Cells are also added to mScrollTable row by row, each sized to its actor's current
			// width, and the table inside the scroll pane arranges them.
			for (int i = 0; i < width; i++) {
				mScrollTable.row();
				for (int j = 0; j < height; j++) {
						MinesActor mMinesActor = mMinesActorsList[i][j];
					mScrollTable.add(mMinesActor).width(mMinesActor.getWidth()).
						height(mMinesActor.getWidth());
				}
			}
		}
	}
	
	/**
	 * 扫雷窗口重置
	 * @param width
	 * @param height
	 */
	public void resize(int width, int height){
		// Only re-syncs the scroll pane's shown scroll position with its target.
		if(mScrollPane != null){
			mScrollPane.updateVisualScroll();
		}
	}
	
	/**
	 * Turns a pinch into a size change of one unit per 120 pixels of distance change. For example,
	 * distances 100 and 340 give t = 2, so a 41.625 cell becomes 43.625. t is added to each cell's
	 * current size, not to a saved starting size. The result is then held between mLeastMinesWH
	 * and SMINES_MAX_WH.
	 */
	public void zoom(float distance_start, float distance_current){
		float t = (distance_current - distance_start)/120;
		if(mZoomFlag && t!= 0){
			// reset drops every cell and row, so the board can be rebuilt with the new sizes.
			mScrollTable.reset();
			for(int i = 0; i < mMinesActorsList.length; i++){
				mScrollTable.row();
				for(int j = 0; j< mMinesActorsList[i].length; j++){
					MinesActor mMinesActor = mMinesActorsList[i][j];
					float mWidth = t + mMinesActor.getWidth();
					if(mWidth > mLeastMinesWH && mWidth < MinesActor.SMINES_MAX_WH){
						mMinesActor.setWidth(mWidth);
						mMinesActor.setHeight(mWidth);
						mScrollTable.add(mMinesActor).width(mMinesActor.getWidth()).
							height(mMinesActor.getWidth());
					}else if(mWidth > MinesActor.SMINES_MAX_WH){
						mMinesActor.setWidth(MinesActor.SMINES_MAX_WH);
						mMinesActor.setHeight(MinesActor.SMINES_MAX_WH);
						mScrollTable.add(mMinesActor).width(mMinesActor.getWidth()).
							height(mMinesActor.getWidth());
					}else{
						mMinesActor.setWidth(mLeastMinesWH);
						mMinesActor.setHeight(mLeastMinesWH);
						mScrollTable.add(mMinesActor).width(mMinesActor.getWidth()).
							height(mMinesActor.getWidth());
					}
				}
			}
		}
	}
	
	/**
	 * Only while the game runs. Pressing over any cell tells the listener 3 for the pressed icon,
	 * and touchUp restores it with 0.
	 */
	public void touchDown(float x, float y){
		if(!isTouchInGroup(x, y)){
			return;
		}
		// Cleared on every press inside the group, so a press beside the cells doesn't leave it
		// set.
		mTouchDownOnCell = false;
		if(mGameState == GAME_STATE_START){
		for(int i = 0; i < mMinesActorsList.length; i++){
			for(int j = 0; j< mMinesActorsList[i].length; j++){
				MinesActor mMinesActor = mMinesActorsList[i][j];
				Rectangle m_rect = new Rectangle();
				// The cell's bottom-left corner in stage coordinates, so the rectangle can be
				// compared with the touch point.
				Vector2 v_ = mMinesActor.localToStageCoordinates(new Vector2(0, 0));
				m_rect.set(v_.x, v_.y, mMinesActor.getWidth(), mMinesActor.getHeight());
				if(m_rect.contains(x, y)){
					mTouchDownOnCell = true;
					if(mMinesGameListener != null){
						mMinesGameListener.changeIcon(3);
					}
				}
			}
		}
		}
	}
	
	public void touchUp(){
		changeNorIcon();
	}
	
	/**
	 * Clears mTouchDownOnCell even after the game has ended, but sends icon 0 only while the game
	 * runs.
	 */
	private void changeNorIcon(){
		if(mTouchDownOnCell){
		mTouchDownOnCell = false;
		if(mMinesGameListener != null && mGameState == GAME_STATE_START){
			mMinesGameListener.changeIcon(0);
		}
		}
	}
	
	public void tap(float x, float y, int count, int button){
		if(!isTouchInGroup(x, y)){
			return;
		}
		// Only a single tap that doesn't follow a long press reveals a cell.
		if(count == 1 && !mLongPress){
			tapBoundMines(x, y);
		}
		mLongPress = false;
	}
	
	private boolean isTouchInGroup(float x, float y){
		float m_x_min = getX();
		float m_y_min = getY();
		float m_x_max = getX() + getWidth();
		float m_y_max = getY() + getHeight();
		// The left, right and bottom edges count as inside; the top edge doesn't.
		return !(x < m_x_min || x > m_x_max || y < m_y_min || y >= m_y_max);
	}
	
	private void tapBoundMines(float x, float y){
		for(int i = 0; i < mMinesActorsList.length; i++){
			for(int j = 0; j< mMinesActorsList[i].length; j++){
				MinesActor mMinesActor = mMinesActorsList[i][j];
				// Flagged cells are still covered, so a tap on one reaches minesTouchUp, which
				// only plays a sound for it.
				if(!mMinesActor.isOpen()){
					Rectangle m_rect = new Rectangle();
					Vector2 v_ = mMinesActor.localToStageCoordinates(new Vector2(0, 0));
					m_rect.set(v_.x, v_.y, mMinesActor.getWidth(), mMinesActor.getHeight());
					if(m_rect.contains(x, y)){
							minesTouchUp(mMinesActor);
						}
					}
				}
			}
	}
	
	public void longPress(float x, float y){
		if(!isTouchInGroup(x, y)){
			return;
		}
		mLongPress = true;
		longPressBoundMines(x, y);
	}
	
	
	/**
	 * Toggles a flag on the covered cell under the point, while the game runs. The counter isn't
	 * clamped, so placing more flags than mines shows a negative number.
	 */
	private void longPressBoundMines(float x, float y){
		for(int i = 0; i < mMinesActorsList.length; i++){
			for(int j = 0; j< mMinesActorsList[i].length; j++){
				MinesActor mMinesActor = mMinesActorsList[i][j];
				if(!mMinesActor.isOpen() && mGameState == GAME_STATE_START){
					Rectangle m_rect = new Rectangle();
					Vector2 v_ = mMinesActor.localToStageCoordinates(new Vector2(0, 0));
					m_rect.set(v_.x, v_.y, mMinesActor.getWidth(), mMinesActor.getHeight());
					if(m_rect.contains(x, y)){
						if(mMinesActor.getTextureType() != MinesActor.S_MINES_CLEAR_FLAG){
							mMinesTempNumber--;
							GameAudio.getInstance().playSound(
									MinesWeeper.getInstance().mAssets.mSoundMarking);
							mMinesActor.setTextureType(MinesActor.S_MINES_CLEAR_FLAG);
						}else{
							mMinesTempNumber++;
							GameAudio.getInstance().playSound(
									MinesWeeper.getInstance().mAssets.mSoundMarking);
							mMinesActor.setTextureType(MinesActor.S_MINES_NOR);
						}
						if(mMinesGameListener != null){
				
							mMinesGameListener.showMinesNumber(mMinesTempNumber);
						}
						// Restores the normal icon straight after the toggle, if the press had set
						// the pressed one.
						changeNorIcon();
						/*
						 * 震动
						 */
						if(GamePreference.getInstance().
								getBoolean("pre_audio_flag_set", true)){
							Gdx.input.vibrate(100);
						}
						
					}
				}
			}
	}
	}
	
	/**
	 * Retries random cells until minesNumber distinct ones hold mines, so tries grow as the board
	 * fills. For example, the last mine on a 10-cell board that already has 9 takes 10 tries on
	 * average.
	 */
	private void placeMines(int width, int height, int minesNumber){
		int mMinesCount = 0;
		do{
		int i = MathUtils.random(0, width-1);
		int j = MathUtils.random(0, height-1);
		 if(!mMinesActorsList[i][j].getIsMines()){
		 	mMinesActorsList[i][j].setIsMines(true);
		 	Gdx.app.debug(TAG, "placeMines MinesActorsList["+i+"]["+j+"]");
		 	mMinesCount ++;
		 }
		}while(mMinesCount != minesNumber);
		/*
		 * 设置个数
		 */
		for(int i = 0; i < width; i++){
			for(int j = 0; j < height; j++){
				setMinesCount(mMinesActorsList[i][j], i, j);
			}
		}
		debugInfoMines(width, height);
	}
	
	
	/**
	 * Counts mines in the 3x3 block around (i, j) and skips indices off the board; the cell itself
	 * is in the block but is known not to be a mine. Mine cells keep a count of 0. For example, a
	 * corner cell checks only 3 neighbours, so its count is at most 3.
	 */
	private void setMinesCount(MinesActor mMinesActor, int i, int j){
		if(!mMinesActor.getIsMines()){
			int minesAround = 0;
			int m_max = i + 1;
			int m_min = i - 1;
			for (; m_min <= m_max; m_min++) {
				if(m_min<0||m_min>=mMinesActorsList.length){   //行首或行尾则跳出本次循环
					continue;
				}
				int m_j_min = j - 1;
				int m_j_max = j + 1;
				for (; m_j_min <= m_j_max; m_j_min++) {
					if(m_j_min<0||m_j_min>=mMinesActorsList[m_min].length){  //判断列索引是否越界
						continue;
					}
					if(mMinesActorsList[m_min][m_j_min].getIsMines()){
						minesAround = minesAround + 1;
					}
				}
			}
			mMinesActor.setMinesCount(minesAround);
		}
	}
	
	/**
	 * Logs every cell's count, plus one extra line for each mine. Gdx.app.debug output appears
	 * only when the application's log level allows debug.
	 */
	private void debugInfoMines(int width, int height){
		for(int i = 0; i < width; i++){
			for(int j = 0; j < height; j++){
				if(mMinesActorsList[i][j].getIsMines()){
					Gdx.app.debug(TAG, "MinesActorsList["+i+"]["+j+"] = "+true);
				}
				Gdx.app.debug(TAG, "MinesActorsList["+i+"]["+j+"] = "+
								mMinesActorsList[i][j].getMinesCount());
				
			}
		}
	}
	
	/**
	 * 逻辑判断是否赢了
	 */
	public boolean isGameWin(){
		// Mine cells can't be opened without ending the game, so once the covered cells, normal or
		// flagged, equal the mine count, every safe cell is open. For example, 81 cells with 10
		// mines win once 71 are open.
		int coveredCount = 0;
		for(int i = 0; i < mMinesActorsList.length; i++){
			for(int j = 0; j< mMinesActorsList[i].length; j++){
				if(mMinesActorsList[i][j].getTextureType() == MinesActor.S_MINES_NOR || 
						mMinesActorsList[i][j].getTextureType() == MinesActor.S_MINES_CLEAR_FLAG ){
					coveredCount = coveredCount + 1;
				}
				// Also clears every cell's user object, which gameShowNoMinesArea uses to mark
				// flagged cells it has visited, so the next flood fill starts with no marks.
				mMinesActorsList[i][j].setUserObject(false);
			}
		}
		return coveredCount == mMinesNumber;
	}
	
	/**
	 * Runs on a loss. Unflagged mines show as mines, correctly flagged mines keep their flag, the
	 * exploded cell keeps its boom texture, and flags on safe cells switch to the error flag.
	 */
	private void gameFailShowOtherMines(){
		for(int i = 0; i < mMinesActorsList.length; i++){
			for(int j = 0; j< mMinesActorsList[i].length; j++){
				MinesActor mActor = mMinesActorsList[i][j];
				if(mActor.getIsMines() && !mActor.isOpen() && mActor.getTextureType()!= MinesActor.S_MINES_BOOM_FLAG){
					if(mActor.getTextureType() != MinesActor.S_MINES_CLEAR_FLAG){
						mActor.setTextureType(MinesActor.S_MINES_MINE);
					}
				}else if(!mActor.getIsMines() && mActor.getTextureType() == MinesActor.S_MINES_CLEAR_FLAG){
					mActor.setTextureType(MinesActor.S_MINES_ERROR_FLAG);
				}
			}
		}
	}
	
	/**
	 * 以个体物体为中心 <br>
	 * 判断其周围的物体的情况<br>
	 * 通过递归 向四周判断
	 * x ： min = x - 1 , max = x + 1
	 * y ： min = y - 1 , max = y + 1
	 * @param mActor 
	 */
	public void gameShowNoMinesArea(MinesActor mActor){
		// Flood fill. A covered safe neighbour with count 0 is opened as empty and recursed into;
		// a covered neighbour with a non-zero count opens as a number and the fill stops there.
		// Recursion ends because opened cells fail the isOpen test. Flagged cells stay covered and
		// are marked through the user object instead, and the fill still carries on through a
		// flagged empty cell. Recursion depth can reach the number of connected empty cells.
		int mCurRow = mActor.getCurRow();
		int mCurColumn = mActor.getCurColumn();
		int mMinRow = mCurRow - 1;
		int mMaxRow = mCurRow + 1;
		for (; mMinRow <= mMaxRow; mMinRow++) {
			if(mMinRow>=0 && mMinRow<mMinesActorsList.length){   //行首或行尾则跳出本次循环
				int m_j_min = mCurColumn - 1;
				int m_j_max = mCurColumn + 1;
				for (; m_j_min <= m_j_max; m_j_min++) {
					if(m_j_min >= 0 && m_j_min < mMinesActorsList[mMinRow].length){
						if(mMinRow == mCurRow  && m_j_min == mCurColumn){
						}else{
							/*
							 * 只查找未查找过的位置
							 */
							MinesActor mShowActor = mMinesActorsList[mMinRow][m_j_min];
							if(mShowActor.getUserObject() != null 
									&& (Boolean) mShowActor.getUserObject()){
								/*
								 * 已经完成查找
								 */
							}else {
								if(!mShowActor.getIsMines()
										&& mShowActor.getMinesCount() == 0
										&& !mShowActor.isOpen()){
									
									if(mShowActor.getTextureType() == MinesActor.S_MINES_CLEAR_FLAG){
										/*
										 * 标记flag
										 */
										mShowActor.setUserObject(true);
									}else{
										mShowActor.setOpen(true);
										mShowActor.setTextureType(MinesActor.S_MINES_EMPTY);
									}
									gameShowNoMinesArea(mMinesActorsList[mMinRow][m_j_min]);
								}else if(!mShowActor.getIsMines()
										&& mShowActor.getMinesCount() != 0
										&& !mShowActor.isOpen()){
									if(mShowActor.getTextureType() == MinesActor.S_MINES_CLEAR_FLAG){
										/*
										 * 标记flag 不做处理
										 */
										mShowActor.setUserObject(true);
									}else{
										mShowActor.setOpen(true);
										mShowActor.setTextureType(MinesActor.S_MINES_NUMBER);
									}
								}
							}
							
						}
					}
				}
			}
		}
	}
	
	private void minesTouchUp(MinesActor mMinesActor){
		// Reveals one cell: a mine ends the game, a numbered cell opens alone, and an empty cell
		// starts the flood fill. A flagged cell only plays a sound.
		if(mMinesActor.isVisible() && mGameState == GAME_STATE_START){
			Gdx.app.debug(TAG, "minesTouchUp");
			/*
			 * 打开雷的位置
			 */
			if(!mMinesActor.isOpen() && mMinesActor.getTextureType() != MinesActor.S_MINES_CLEAR_FLAG){
				if(mMinesActor.getIsMines()){
					/*
					 * 游戏失败
					 */
					GameAudio.getInstance().playSound(
							MinesWeeper.getInstance().mAssets.mSoundBomb);
					mGameState = GAME_STATE_FAIL;
					mMinesActor.setOpen(true);
					mMinesActor.setTextureType(MinesActor.S_MINES_BOOM_FLAG);
					gameFailShowOtherMines();
					if(mMinesGameListener!= null){
						mMinesGameListener.minesGameEnd();
					}
				}else{
					GameAudio.getInstance().playSound(
							MinesWeeper.getInstance().mAssets.mSoundCheck);
					mMinesActor.setOpen(true);
					if(mMinesActor.getMinesCount() != 0){
						mMinesActor.setTextureType(MinesActor.S_MINES_NUMBER);
					}else{
						mMinesActor.setTextureType(MinesActor.S_MINES_EMPTY);
						gameShowNoMinesArea(mMinesActor);
					}
				}
			}else{
				if(mMinesActor.getTextureType() == MinesActor.S_MINES_CLEAR_FLAG){
					GameAudio.getInstance().playSound(
							MinesWeeper.getInstance().mAssets.mSoundNull);
				}
			}
			/*
			 * 判断是否赢了
			 */
			checkWin();
			// minesGameStart fires once, on the first tap that reaches here, after the win check,
			// unless that tap already ended the game, whose clock must stay stopped.
			// The listener must be registered before then, because this call and minesGameSuc
			// aren't null-checked.
			if(!mFirstClick && mGameState == GAME_STATE_START){
				mFirstClick = true;
				mMinesGameListener.minesGameStart();
			}
		}
	}
	
	/**
	 * 是否赢了游戏的处理逻辑
	 */
	private void checkWin(){
		// A lost game can't turn into a win.
		if(mGameState == GAME_STATE_START && isGameWin()){
			Gdx.app.debug(TAG, "isWin");
			GameAudio.getInstance().playSound(
					MinesWeeper.getInstance().mAssets.mSoundWin);
			mGameState = GAME_STATE_SUCCESS;
			mMinesGameListener.minesGameSuc();
		}
	}
}
