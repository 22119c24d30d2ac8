/*
 * Runs one battle on a full-screen MIDP canvas: a crest-entry phase for the players, then repeated
 * rounds of missile guessing, rocket animation, a support gauge and a result screen until the
 * model reports a winner. All drawing goes through one LayerManager, painted at (initX, initY) and
 * flushed by refresh after each visual change. run drives the phases and polls currentState and
 * doquit about every 33 ms, while keyPressed, called by the platform for key events, changes those
 * same fields to move run from one loop to the next. Game data (players, building positions,
 * crests, mode, difficulty) comes from the BattleModel singleton, and control goes back to the
 * CrestBreaker MIDlet when the battle ends or is aborted.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * 戦闘シーンを管理する。
 */
public class BattleMain extends GameCanvas implements Runnable {

	/**
	 * Seeded with the current time; only sayAIComments draws from it.
	 */
	private Random rnd = new Random(System.currentTimeMillis());
	/** 建造物インスタンス */
	private Building[] bld = new Building[5];
	/** ミサイルインスタンス */
	private Rocket[] rocket = new Rocket[5];
	/** 動いている建物の添字を格納する！ */
	private int[] animated = new int[5];
	
	/** テクスチャ */
	private Sprite map;
	/** カーソル */
	private TopCursor cursor;
	/** UNタイトルバー sprite. */
	private Sprite UNTitle;
	/** 戦闘結果幕. */
	private Result result;
	
	/** テクスチャ */
	private Sprite texts;
	/**
	 * Turn banner shown by animateTurn: frame 0 before crest entry, frame 1 before a missile
	 * round.
	 */
	private Sprite imgturn;
	private Sprite header;
	private Sprite footer;
	/** 敵将軍のsprite */
	private Sprite general;
	/** リリアのテクスチャ */
	private Sprite lilia;
	/** 中断メニュー */
	private Sprite quitButton;
	/** 中断メニューの状態 */
	private int doquit = NO_ACTION;
		
	/** カーソル座標 */
	private int cursorPos = 0;
		
	/** アニメーションさせる(壊れていない)建物の数.
	 */
	private int animlimit = 0;
	
	/* Layer manager for the whole paint */
	private LayerManager lm = new LayerManager();
	/** 
	 * 建物の座標情報
	 */
	private int[][] buildingPos;
		
	/** 描画の原点座標 */
	private int initX = 0;
	/** 描画の原点座標 */
	private int initY = 0;
	
	/**
	 * 自動入力速度の調整。
	 */
	private long keyDelay = 0;
	
	/**
	 * プレイヤーの入力処理を行う。
	 */
	private boolean input = true;
	
	/**
	 * 描画するプレイヤーID
	 */
	int currentPlayer = 0;
	/** 地図に記載された建造物の数 */
	int maxBuilding = 0;
	/** エンブレム(紋章)の最大値 */
	int maxCrest = 0;
	
	// 状態
	/** ミサイルをいれる */
	public static final int STATE_MISSILE_INPUT = 0;
	/** ミサイルに向かっている状態 */
	public static final int STATE_MISSILE_ANIM_RUN = 1;
	/** 結果を表示中 */
	public static final int STATE_SHOW_RESULT = 2;
	/** 待機状態 */
	public static final int STATE_NO_STATE = 3;
	/** 紋章入力中 */
	public static final int STATE_INPUT_CREST = 4;
	
	/**
	 * 状態遷移。
	 */
	private int currentState = STATE_MISSILE_INPUT;
	
	/** ループ終了フラグ */
	private boolean quit = false;
	
	/**
	 * Singleton model, fetched once in the constructor and read for every phase.
	 */
	private BattleModel bm;
	/**
	 * Used to obtain the Display and to hand control back through runOption, resumeStoryMode or
	 * endStoryMode.
	 */
	private CrestBreaker main;
	
		
	public BattleMain(CrestBreaker main) {
		
		// Passing false keeps key events flowing to keyPressed, which the quit and confirm keys
		// rely on, alongside the polled getKeyStates.
		super(false);
		this.setFullScreenMode(true);
		
		this.main = main;
		bm = BattleModel.getModel();

		// Sprites are built once here; each phase only repositions, reframes and shows or hides
		// them.
		initSprites();
		
	}
	
	public void start() {

		// Only makes the canvas current; the battle itself proceeds in run.
		Display.getDisplay(main).setCurrent(this);
		
	}

	/**
	 * 初期化を行う.
	 */
	private void initSprites() {
		
		// LayerManager paints earlier-appended layers on top, so the quit button covers everything
		// and the map, appended last, is the background.
		quitButton = Resource.getQuitButton();
		lm.append(quitButton);
		
		general = Resource.getGeneral();
		// Off-screen to the left; animateEnemyGeneral slides it in and then puts it back here.
		general.setPosition(-158, 54);
		lm.append(general);
		
		entrance = Resource.getEntrance();
		// Starts at x 176 and slides left to 0 during animateEnemyGeneral.
		entrance.setPosition(176, 74);
		lm.append(entrance);
		
		cursor = new TopCursor(lm);
		
		result = new Result(lm);
		result.setPosition(0, 0);
		result.resetResult();
		
		header = Resource.getHeader();
		lm.append(header);
		
		imgturn = Resource.getTurn();
		lm.append(imgturn);
		
		/*
		 * 建造物、ミサイルを正しく描画するための前準備。
		 */
		for (int i = 0; i < rocket.length; i++) {
			rocket[i] = new Rocket(lm);
		}
		
		UNTitle = Resource.getUNTitle();
		lm.append(UNTitle);
		
		for (int i = 0; i < bld.length; i++) {
			bld[i] = new Building(lm);
		}
		
		texts = Resource.getTexts();
		lm.append(texts);
		
		lilia = Resource.getLiliaFace();

		lm.append(lilia);
		
		footer = Resource.getFooter();
		lm.append(footer);
		
		// 戦場の背景を表すMap
		map = Resource.getMap();
		
		// Last in the stack, so it is drawn beneath every other layer.
		lm.append(map);
		
	}
	
	/**
	 * Prepares crest entry for the current player using that player's own building positions;
	 * buildingPos needs a row for each building up to maxBuilding, and row 0 places the cursor.
	 */
	private void initInputSetting() {
		
		setHeader();

		currentPlayer = bm.getCurrentPlayer();
		
		// 座標情報をセット
		buildingPos = bm.getOwnBuildingPos();

		input = true;
		
		cursorPos = 0;
		
		maxBuilding = bm.getCrestLength();
		maxCrest = bm.getMaxCrest();
		
		map.setFrame(bm.getMapId());
		
		// The cursor sits 12 px right of and 9 px above a building's origin; inputMissiles and
		// comInputMissile use the same offset.
		cursor.setPosition(initX+buildingPos[0][0] + 12, initY+buildingPos[0][1] - 9);
		cursor.setVisible(false);
		
		footer.setVisible(false);
		
		// 有効な建物の数だけ書き込む
		for (int i = 0; i < bld.length; i++) {
			
			// Slots past the crest length are hidden; with a crest length of 3, bld[3] and bld[4]
			// disappear.
			if (i >= maxBuilding) {
				bld[i].setVisible(false);
				bld[i].hideCrest();
			} else {
			
				// 座標をセット
				bld[i].setPosition(initX+buildingPos[i][0], initY+buildingPos[i][1]);
				// Rockets start at y 208, the row where the UN title bar also rests.
				rocket[i].setPosition(initX+buildingPos[i][0], initY+208);
	
				// 入力待機状態に戻す
				// 最後の結果を表示する手間が要らないので、入力時は
				// 紋章をリセットする。
				bld[i].setCrest(-1, true);
				// -1 means no crest chosen; keyPressed rejects confirmation while any building
				// still holds -1.
				bld[i].resetInputBuilding(i, currentPlayer);
				
			}
		}
		
		// Set Bar
		UNTitle.setPosition(initX, initY+208);
		
		texts.setFrame(bm.texts[1]);
		texts.setVisible(false);
		
		// This paint shows the field with text, cursor and footer hidden, and animateTurn then
		// blocks for about 2.5 s.
		refresh();
		animateTurn(0);
		
		// lm-ordered
		cursor.setVisible(true);
		texts.setVisible(true);
		footer.setVisible(true);
		lilia.setVisible(true);

		// 入力処理に移行
		refresh();
		// run's crest-entry loop keeps running while this state holds, until keyPressed accepts
		// the crests.
		currentState = STATE_INPUT_CREST;

	}
	
	/**
	 * 初期化を行う.
	 */
	private void initSettings() {
		
		/* 必要な情報を取得する */
		setHeader();

		// 座標情報をセット
		buildingPos = bm.getBuildingPos();
		
		// Sets up a missile round: each building shows the last guess stored for it, and only
		// unbroken buildings are listed in animated for the rocket animation.
		currentPlayer = bm.getCurrentPlayer();
		
		input = false;
		
		cursorPos = 0;
		
		maxBuilding = bm.getCrestLength();
		
		animlimit = 0;
		
		maxCrest = bm.getMaxCrest();
		
		cursor.setPosition(initX+buildingPos[0][0] + 12, initY+buildingPos[0][1] - 9);
		cursor.setVisible(false);
		
		texts.setVisible(false);
		
		footer.setVisible(false);
		
		// 有効な建物の数だけ書き込む
		boolean destroyed = false;
		for (int i = 0; i < bld.length; i++) {
			
			if (i >= maxBuilding) {
				bld[i].setVisible(false);
				bld[i].hideCrest();
			} else {
				// 座標をセット
				bld[i].setPosition(initX+buildingPos[i][0], initY+buildingPos[i][1]);
				rocket[i].setPosition(initX+buildingPos[i][0], initY+208);
	
				// 建物をリセット
				bld[i].setCrest((bm.getLastSet(i)), false);
	
				// 既に壊れた建造物なら判定を変える！
				destroyed = bm.isCrestBroken(i);
				
				bld[i].resetBuilding(i, currentPlayer, destroyed);
				
				if (!destroyed) {
					// For example, four buildings with building 1 already broken give animated =
					// {0, 2, 3} and animlimit 3.
					animated[animlimit++] = i;
				}
			}
		}
		
		// Set Bar
		UNTitle.setPosition(initX, initY+208);
		
		texts.setFrame(bm.texts[2]);
		
		// 画面を更新してターン表示
		refresh();
		// Frame 1 announces the missile phase; the overlay appears only after the banner has gone.
		animateTurn(1);
		
		// lm-ordered
		footer.setVisible(true);
		cursor.setVisible(true);
		texts.setVisible(true);

		currentState = STATE_MISSILE_INPUT;
		
	}
	
	/**
	 * Clears the quit and input flags and hides the overlay and all buildings; used when a battle
	 * is aborted and when it ends.
	 */
	private void resetImages() {
		
		// reset!
		input = false;
		quit = false;
		doquit = NO_ACTION;
		
		// リリア顔表示を解除
		lilia.setVisible(false);
		
		cursor.setVisible(false);
		texts.setVisible(false);
		footer.setVisible(false);
		
		for (int i = 0; i < bld.length; i++) {
			bld[i].setVisible(false);
			bld[i].hideCrest();
		}
		
		// 冒頭に一旦戻す
		refresh();
	}

	private void battleAnimation() {
		
		// counter limits how many animated slots rocketAnim advances, so rockets launch one at a
		// time.
		int counter = 1;
		long timeout = System.currentTimeMillis();
		
		/* 1秒ごとに発射するミサイルを1本ずつ増やす */
		int state = 0;
		while (state != -1) {
			// Each full second adds one more rocket until counter equals animlimit; with animlimit
			// 3, rockets join at 0 s, 1 s and 2 s.
			if (System.currentTimeMillis()-timeout >= 1000) {
				if (counter != animlimit) {
					counter += 1;
					timeout = System.currentTimeMillis();
				}
			}
			// The returned value becomes the next frame's starting slot, and -1 ends the loop.
			state = rocketAnim(state, counter);
			refresh();
			try {
				Thread.sleep(33);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Walks the slots animated[start..limit-1] recursively, advancing each rocket one step and
	 * exploding its building when launchRocket returns true.
	 */
	private int rocketAnim(int start, int limit) {
		
		// Only the last animated slot decides the end: once its rocket has hit and its building
		// has stopped animating, the whole animation stops.
		if (rocket[animated[animlimit-1]].hit && !bld[animated[animlimit-1]].animating) {
			//end animation
			return -1;
		} else {
			
			if (!bld[animated[start]].animating) {
				// 壊されている場合は先行させる
				int state = start;
				// A finished slot still lets later slots advance, but its own index is returned so
				// the next frame starts from it again.
				if (++start < limit) {
					//goto next step.
					rocketAnim(start, limit);
				}
				
				return state;
				
			} else {
				if (rocket[animated[start]].launchRocket(bld[animated[start]])) {
					bld[animated[start]].explode();
				}
				if (++start < limit) {
					//goto next step.
					return rocketAnim(start,limit);
				}
				// Reached at the deepest animating slot; for limit 2 with both animating, call(0)
				// steps slot 0, call(1) steps slot 1 and returns 0.
				return 0;
			}
		}
	}
	
	private void refresh() {
		Graphics g = getGraphics();
		// Paints every visible layer with the view origin at (initX, initY) into the off-screen
		// buffer; flushGraphics then shows it.
		lm.paint(g, initX, initY);
		flushGraphics();
		g = null;
	}
	
	private void inputMissiles() {
			// Polled rather than event-driven; getKeyStates also clears latched presses, so
			// presses during the 100 ms throttle are dropped.
			int keyStates = this.getKeyStates();
			
			if (keyStates != 0) {
				
				// Allows at most one cursor or crest change per 100 ms while keys are held.
				if (System.currentTimeMillis() - keyDelay < 100L) return;
				
				
				keyDelay = System.currentTimeMillis();
				
				/*
				 * カーソル位置の処理
				 */
				if (((keyStates & GameCanvas.RIGHT_PRESSED) != 0)
						&& ((keyStates & GameCanvas.LEFT_PRESSED) == 0)) {
					// Clamped to the last building; with maxBuilding 3, Right at position 2 stays
					// at 2.
					cursorPos = (cursorPos+1 >= maxBuilding) ? cursorPos : ++cursorPos;
					cursor.setPosition(initX+buildingPos[cursorPos][0] + 12, initY+buildingPos[cursorPos][1] - 9);
					refresh();
				
				} else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0
						&& ((keyStates & GameCanvas.RIGHT_PRESSED) == 0)) {
					// Left at position 0 stays at 0.
					cursorPos = (cursorPos == 0) ? 0 : --cursorPos;
					cursor.setPosition(initX+buildingPos[cursorPos][0] + 12, initY+buildingPos[cursorPos][1] - 9);
					refresh();
				
				} 
				/*
				 * 紋章を変える処理
				 */
				else if ((keyStates & GameCanvas.UP_PRESSED) != 0
						&& ((keyStates & GameCanvas.DOWN_PRESSED) == 0)) {
					// Up lowers the crest number but never below 0; an unset -1 is left as it is.
					int cr = bld[cursorPos].cr;
					if (cr > 0) {
						bld[cursorPos].setCrest(--cr, input);
					}
					refresh();
					
				} else if ((keyStates & GameCanvas.DOWN_PRESSED) != 0
						&& ((keyStates & GameCanvas.UP_PRESSED) == 0)) {
					int cr = bld[cursorPos].cr;
					// Down raises the crest up to maxCrest; from an unset -1 it becomes 0.
					if (cr < maxCrest) {
						bld[cursorPos].setCrest(++cr, input);
					}
					refresh();
					
				}
			}
	}
	
	/**
	 * CPU turn, called every 500 ms by run: each index below maxBuilding displays the model's
	 * guess for that building and returns true so run advances index.
	 */
	private boolean comInputMissile(int index) {
		
		if (index >= maxBuilding) {
			// Once every building is shown, the guesses are committed exactly as the human confirm
			// key does it, and run's missile loop ends.
			int[] guess = bm.getCrestGuess();
			//set animating!! ;-)
			
			for (int i = 0; i < maxBuilding; i++) {
				bm.setLastSet(guess[i], i);
				rocket[i].setCrest(guess[i]);
				// Vertical distance the rocket must travel to reach its building.
				rocket[i].range = (rocket[i].y - bld[i].y);
				bld[i].animating = true;
				// A match marks the building destroyed before the animation plays it out.
				if (bm.matchCrest(guess[i], i) == CrestModel.CREST_MATCHED) {
					bld[i].destroyed = true;
				}
			}
			currentState = BattleMain.STATE_MISSILE_ANIM_RUN;
		
			return false;
			
		} else {
			// set input
			cursorPos = index;
			cursor.setPosition(initX+buildingPos[cursorPos][0] + 12, initY+buildingPos[cursorPos][1] - 9);
			bld[cursorPos].setCrest(bm.getCrestGuess()[index], false);
			refresh();
			return true;
		}
		
	}
	
	protected void keyPressed(int keyCode) {
		
		// Crest entry and missile input take keys only from a human player; the result screen
		// below accepts its key from anyone.
		if (bm.isHumanPlayer()) {
			
			if (currentState == STATE_INPUT_CREST) {
					
					switch (keyCode) {
					case KEY_NUM5:

						// Pressing 5 while the quit prompt is up confirms the abort; run sees
						// EXIT_WHOLE_TURN and leaves.
						if (doquit == EXIT_STAND_BY) {
							doquit = EXIT_WHOLE_TURN;
							quitButton.setVisible(false);
							refresh();
							return;
						}
						
						// 入力を設定
						boolean crestSet = true;
						for (int i = 0; i < bm.getCrestLength(); i++) {
						
							// Passes only if each building has a crest and the model accepts it;
							// the first failure stops the loop.
							if (bld[i].cr != -1 && bm.setCrest(bld[i].cr, i));
							else {
								crestSet = false;
								break;
							}
						}
						
						// Leaving STATE_INPUT_CREST ends run's entry loop, and the early return
						// skips the missile-input block below.
						if (crestSet) {
							// ミサイル入力へ
							currentState = STATE_MISSILE_INPUT;
							return;
							
						} else {
							// 入力を取り消し
							for (int i = 0; i < bm.getCrestLength(); i++) {
								// Undoes every crest the model may already hold from this attempt,
								// so a retry starts from no accepted crests.
								if (bld[i].cr != -1) bm.removeCrest(bld[i].cr);
							}
							
							// エラー表示
							texts.setFrame(bm.texts[3]);
							refresh();
							
						}
						break;
					
					// Key 7 toggles the quit prompt between NO_ACTION and EXIT_STAND_BY; once
					// EXIT_WHOLE_TURN is set it is ignored, and only resetImages sets NO_ACTION
					// again.
					case KEY_NUM7:
						switch (doquit) {
						case NO_ACTION:
							doquit = EXIT_STAND_BY;
							quitButton.setVisible(true);
							refresh();
							break;
						case EXIT_STAND_BY:
							doquit = NO_ACTION;
							quitButton.setVisible(false);
							refresh();
							break;
						}
					}
					
			}
			
			if (currentState == STATE_MISSILE_INPUT) {
				
					switch (keyCode) {
					case KEY_NUM5:

						if (doquit == EXIT_STAND_BY) {
							doquit = EXIT_WHOLE_TURN;
							quitButton.setVisible(false);
							refresh();
							return;
						}
						
						// 入力を設定
						boolean guessSet = true;
						for (int i = 0; i < maxBuilding; i++) {
						
							// The same all-or-nothing check as crest entry, applied to the
							// guesses.
							if (bld[i].cr != -1 && bm.setGuessCrest(bld[i].cr, i));
							else {
								guessSet = false;
								break;
							}
						}
						
						if (guessSet) {
							// ミサイルアニメへ
							int[] guess = bm.getCrestGuess();
							//set animating!! ;-)
							
							for (int i = 0; i < maxBuilding; i++) {
								bm.setLastSet(guess[i], i);
								rocket[i].setCrest(guess[i]);
								rocket[i].range = (rocket[i].y - bld[i].y);
								bld[i].animating = true;
								if (bm.matchCrest(guess[i], i) == CrestModel.CREST_MATCHED) {
									bld[i].destroyed = true;
								}
							}
							// Ends run's missile-input loop, which then starts the rocket
							// animation.
							currentState = BattleMain.STATE_MISSILE_ANIM_RUN;
							
						} else {
							// 入力を取り消し
							bm.resetGuess();
							
							// エラー表示
							texts.setFrame(bm.texts[3]);
							refresh();
							return;
						}
						break;
					case KEY_NUM7:
						switch (doquit) {
						case NO_ACTION:
							doquit = EXIT_STAND_BY;
							quitButton.setVisible(true);
							refresh();
							break;
						case EXIT_STAND_BY:
							doquit = NO_ACTION;
							quitButton.setVisible(false);
							refresh();
							break;
						}
					}
					
			}
		}
		
		if (currentState == STATE_SHOW_RESULT) {
			
				switch (keyCode) {
				case KEY_NUM5:
					// Moving to STATE_NO_STATE releases run's wait on the result screen.
					result.resetResult();
					refresh();
					currentState = STATE_NO_STATE;
					break;
				}
				
		}
	}
	
	public void run() {
		
		quit = false;

		while (!quit) {
			
			// First phase: crests are entered. In hotseat both players enter in turn, and the loop
			// ends when play comes back to player 0. Other modes run it once.
			initInputSetting();
		
			/**
			 * 紋章入力
			 */
			while (currentState == BattleMain.STATE_INPUT_CREST) {
								
				// Check if cursor animation is necessary.
				if (cursor.animateCursor())
					refresh();
				
				
				// input missiles
				inputMissiles();

				// 終了処理
				if (doquit == EXIT_WHOLE_TURN) {
					// An abort restores story difficulty if needed and returns to the options
					// screen, ending run without a result.
					resetImages();
					if (bm.getGameMode() == BattleModel.GAME_MODE_STORY) bm.restoreDifficulty();
					main.runOption();
					return;
				}
				
				try {
					Thread.sleep(33);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			
			// 抜け出す場合必要な後処理
			lilia.setVisible(false);

			// 対人戦なら相手プレイヤーの紋章入力へ
			if (bm.getGameMode() == BattleModel.GAME_MODE_MULTI_HOTSEAT) {
				bm.switchPlayer();
				
				/* ターン変更処理 */
				// 自軍ターンになった、おわり
				if (bm.getCurrentPlayer() == 0) {
					quit = true;
				}
			
			} else {
				/* ターン変更処理 */
				quit = true;
			}
		}

		quit = false;
		// One iteration is one round: guesses are reset, the round is shown, and the players
		// switch until the model has a winner.
		while (!quit) {
		
			System.gc();
			
			bm.resetGuess();
			
			initSettings();

			/* COM用カウンタ */
			int index = 0;
			
			// comments show up for await.
			if (! bm.isHumanPlayer()) {
				// A CPU turn shows a random enemy comment and the general's entrance chosen by
				// difficulty, then pauses 500 ms.
				texts.setFrame(sayAIComments());
				cursor.setVisible(false);
				// General Animation
				animateEnemyGeneral(bm.getDifficultyLevel());
				lilia.setVisible(false);
				texts.setVisible(false);
				footer.setVisible(false);

				refresh();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				lilia.setVisible(true);
				
				refresh();
			}
			
			cursor.setVisible(true);

			long timeout = System.currentTimeMillis();
			/**
			 * ミサイル入力状態
			 */
			while (currentState == BattleMain.STATE_MISSILE_INPUT) {
				
				// Check if cursor animation is necessary.
				if (cursor.animateCursor())
					refresh();
				
				// input missiles
				if (bm.isHumanPlayer()) {
					inputMissiles();
					
					// 終了処理
					if (doquit == EXIT_WHOLE_TURN) {
						resetImages();
						if (bm.getGameMode() == BattleModel.GAME_MODE_STORY) bm.restoreDifficulty();
						main.runOption();
						return;
					}

				} else {
					
					// Paces the CPU to one comInputMissile step per 500 ms.
					if (System.currentTimeMillis() - timeout >= 500) {
						timeout = System.currentTimeMillis();
						// NPC = CPUの行動
						if (comInputMissile(index)) {
							index++;
						}
					}
				}
				
				try {
					Thread.sleep(33);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			
			// 抜け出す場合必要な後処理
			lilia.setVisible(false);
			cursor.setVisible(false);
			texts.setVisible(false);
			footer.setVisible(false);

			refresh();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// ミサイル発射
			battleAnimation();
						
			try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// UN gauge animation
			boolean drawbarUn = true;
			timeout = 0;
			while (drawbarUn) {
				// The bar rises 2 px per frame from y 208 while y is at least 193, stopping at 192
				// after 8 moves, holds 2 s, then returns to 208.
				if (UNTitle.getY() >= 193+initY) {
					UNTitle.move(0, -2);
				} else {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					UNTitle.setPosition(initX, 208+initY);
					drawbarUn = false;
				}
				Graphics g = getGraphics();
				lm.paint(g, initX, initY);
				// The gauge is drawn over the painted layers each frame, so it exists only in the
				// flushed image.
				drawBar(g);
				flushGraphics();
				try {
					Thread.sleep(33);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			refresh();
			
			try {
				Thread.sleep(300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// 戦闘終了後の処理 戦闘結果を表示する
			
			header.setFrame(9);
			
			result.setBackground();
			
			Graphics g = getGraphics();
			lm.paint(g, initX, initY);
			// Drawn straight onto the buffer over the layers; it stays on screen until the next
			// paint.
			result.showResult(g);
			flushGraphics();
			
			currentState = BattleMain.STATE_SHOW_RESULT;
			
			/**
			 * 結果画面
			 */
			while (currentState == BattleMain.STATE_SHOW_RESULT) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			/* 勝者が決まったら終わらせる */
			if (bm.isThereAWinner()) {
				quit = true;
			
			} else {
				bm.switchPlayer();
			}
	
		}
		
		header.setVisible(false);
		
		try {
			Thread.sleep(300);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// entrust results to Main.
		endBattle();
		
	}
	
	/**
	 * Draws a 145x15 black frame beside the title bar and fills it in proportion to UN support,
	 * colored green above 1/2 of the maximum, yellow above 1/3, orange above 1/4, and red
	 * otherwise.
	 */
	private void drawBar(Graphics g) {
		
		g.setColor(0);
		g.fillRect(UNTitle.getX()+31, UNTitle.getY(), 145, 15);
		if (bm.getSupportUN() > Player.MAX_UNSUPPORT/2)
			g.setColor(0,204,0);
		else if (bm.getSupportUN() > Player.MAX_UNSUPPORT/3)
			g.setColor(255,204,0);
		
		else if (bm.getSupportUN() > Player.MAX_UNSUPPORT/4)
			g.setColor(255,153,0);
		else
			g.setColor(255,0,0);
		
		// Fill width is 141 * support / MAX_UNSUPPORT; with a maximum of 100 and support 40, that
		// is 56 px in yellow.
		g.fillRect(UNTitle.getX()+33, UNTitle.getY()+2, (int)(141*((double)bm.getSupportUN()/Player.MAX_UNSUPPORT)), 13);
		g.setColor(255, 255, 255);
	}
	
	/**
	 * After the victory message, a story-mode win raises difficulty from easy to normal or normal
	 * to hard and resumes the story; a win at any other level, or a loss, ends the story; other
	 * modes return to the options screen.
	 */
	private void endBattle() {
		
		showVictory();

		switch (bm.getGameMode()) {
		case BattleModel.GAME_MODE_STORY:
			if (bm.getWinner() == 0) {
				
				switch (bm.getDifficultyLevel()) {
				case BattleModel.DIFFICULTY_EASY:
					bm.setDifficultyLevel(BattleModel.DIFFICULTY_NORMAL);
					main.resumeStoryMode();
					resetImages();
					return;
				case BattleModel.DIFFICULTY_NORMAL:
					bm.setDifficultyLevel(BattleModel.DIFFICULTY_HARD);
					main.resumeStoryMode();
					resetImages();
					return;
				default:
					// 敵を撃破！最終戦まで終了
					main.endStoryMode();
					resetImages();
					return;
				}
			} else {
				// 敗北した場合
				main.endStoryMode();
			}
			break;
		default:
			main.runOption();
			break;
		}
		
		/* 全ての処理を終了させる */
		resetImages();

	}
	
	/**
	 * 敵のコメントをランダムに選ぶ。
	 * 
	 * @return コメントのid
	 */
	private int sayAIComments() {
		
		// nextInt can be negative and % keeps the dividend's sign, so abs keeps the index in
		// range: -7 % 3 is -1, which gives 1.
		int index = Math.abs(rnd.nextInt()%bm.enemytext.length);

		return bm.enemytext[index];
		
	}
	

	private Sprite entrance;
	
	/**
	 * 敵キャラのアニメーションを実行する。
	 * 
	 * @param generalID キャラクターのID
	 */
	private void animateEnemyGeneral(int generalID) {
		
		// Runs at least 4 s and until both sprites arrive; the general moves 14 px per frame from
		// -158 and stops at 24 after 13 moves.
		long timeout = System.currentTimeMillis();
		// general ready to go.
		general.setFrame(generalID);
		boolean generalMoving = true;
		boolean entranceMoving = true;
		while (generalMoving || entranceMoving  || System.currentTimeMillis() - timeout <= 4000) {

			if (general.getX() >= 18)
				generalMoving = false;
			
			else general.move(14,0);
			
			// 24 px per frame from 176; the eighth move passes 0 and is clamped to 0.
			entrance.move(-24, 0);
			
			if (entrance.getX() <= 0) {
				entrance.setPosition(0, 74);
				entranceMoving = false;
			}
			
			entrance.nextFrame();
			
			refresh();
			
			try {
				Thread.sleep(33);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// 元の位置に戻しておく。
		general.setPosition(-158, 54);
		// Moves the entrance back from 0 to its starting x of 176.
		entrance.move(176, 0);
		refresh();
	}
	
	/**
	 * A player id other than 0 or 1 keeps the previous header frame, but the header is made
	 * visible either way.
	 */
	private void setHeader() {
		
		// Hotseat uses header frames 7 and 8 for players 0 and 1. Other modes use 5 and 6.
		if (bm.getGameMode() == BattleModel.GAME_MODE_MULTI_HOTSEAT
				&& bm.getCurrentPlayer() == 0) {
			
			header.setFrame(7);
		
		} else if (bm.getGameMode() == BattleModel.GAME_MODE_MULTI_HOTSEAT
				&& bm.getCurrentPlayer() == 1) {
			
			header.setFrame(8);
		
		} else if (bm.getCurrentPlayer() == 0) {
			
			header.setFrame(5);
		} else if (bm.getCurrentPlayer() == 1) {
			
			header.setFrame(6);
		}
		
		header.setVisible(true);
		
	}
	
	/**
	 * ターンを表すアニメーションを実行する。
	 * 
	 * @param turnID モードを表すID
	 */
	private void animateTurn(int turnID) {

		// Blocks the calling thread for about 2.5 s: 2 s with the banner shown, then 0.5 s without
		// it.
		imgturn.setFrame(turnID);
		imgturn.setVisible(true);
		refresh();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		imgturn.setVisible(false);
		refresh();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 勝者を称える。
	 */
	private void showVictory() {
		
		// Player 0 winning shows texts[4], any other winner texts[5]; the message stays 3 s, then
		// the screen pauses 1 s.
		int winner = bm.getWinner();

		if (winner == 0) {
			
			texts.setFrame(bm.texts[4]);
			
		} else {
			
			texts.setFrame(bm.texts[5]);
			
		}
		
		texts.setVisible(true);
		
		footer.setVisible(true);
		lilia.setVisible(true);
		refresh();
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		texts.setVisible(false);
		footer.setVisible(false);
		lilia.setVisible(false);
		refresh();
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/** 終了ボタン待機状態(dead) */
	private static final int NO_ACTION = 0;
	/** 終了ボタン待機状態(select) */
	private static final int EXIT_STAND_BY =  1;
	/** 終了ボタン待機状態(decided) */
	private static final int EXIT_WHOLE_TURN =  2;
}
