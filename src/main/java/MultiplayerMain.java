/*
 * Drives a full-screen multiplayer setup menu built from sprite layers. Two threads share the
 * volatile fields menuPos and cursorPos. run() loops and dispatches on menuPos to a per-screen
 * routine, and each routine polls getKeyStates() every 100 ms to move the cursor. keyPressed()
 * reacts to the 5 key by changing menuPos, which ends the current polling loop. Each screen is
 * laid out by initMenuItem() from three tables indexed by menuPos, and refresh() pushes every
 * visible change to the display.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class MultiplayerMain extends GameCanvas
{
	 /**
	  * Option-text sprite frame for each entry, one row per menu state; a row's length decides how
	  * many of the four optMenu sprites are shown.
	  */
	 private final int[][] optTextFrame =
	{
	 	{18, 19, 20, 9},
		{21, 9},
		{22, 8, 9},
		{6, 7, 8, 9}
	};
	private final int[][][] optTextPos = //0 is x, 1 is y
	{
	 	{{21, 45}, {21, 61}, {21, 77}, {21, 100}},
		{{21, 45}, {21, 100}},
		{{21, 45}, {21, 100}, {21, 116}},
		{{21, 45}, {21, 129}, {21, 160}, {21, 176}}
	};
	/**
	 * Cursor positions per menu state; row lengths differ from the text rows, and inputMenu()
	 * clamps cursorPos to the current row, e.g. 0..3 in the top menu.
	 */
	private final int[][][] optPos =
	{
		{{70, 52}, {68, 68}, {76, 84}, {53, 107}},
		{{21, 100}},
		{{21, 61}, {21, 77}, {21, 93}, {21, 100}, {21, 116}},
		{{94, 52}, {75, 167}, {60, 183}},
	};
	private Sprite[] optMenu;
	private Sprite diff;
	private Sprite cursor;
	private Sprite map;
	private TiledLayer bg;
	private LayerManager lm;
	/**
	 * Written by the key event thread in keyPressed() and read by the polling loops, hence
	 * volatile.
	 */
	private volatile int cursorPos = 0;
	private volatile int menuPos = 0;
	/**
	 * Time of the last accepted polled key, used to drop repeats that arrive within 100 ms.
	 */
	private long keyDelay = 0;
	private static final int MENU_SELECT_TYPE = 0  ;
	private static final int MENU_HOST_WAIT = 1;
	private static final int MENU_CLIENT = 2;
	private static final int MENU_SELECT_GAME = 3;
	private static final int MENU_EXITMENU = 4;
	private CrestBreaker main;
	/**
	 * Index of the previewed map; keyPressed() toggles it between 0 and 1.
	 */
	private int selectMap = 0;
	/**
	 * Maps a difficulty value 0..2 to its option-text frame.
	 */
	private final int[] difficultyText = {13, 14, 15};
	private BattleModel bm;
	public MultiplayerMain(CrestBreaker main)
	{
		super(false);
		setFullScreenMode(true);
		this.main = main;
		optMenu = new Sprite[4];
		bm = BattleModel.getModel();
		initSprite();
	}
	/**
	 * LayerManager paints index 0 on top, so this append order draws the cursor above the texts
	 * and map, with the background at the bottom.
	 */
	private void initSprite()
	{
		lm = new LayerManager();
		cursor = Resource.getHand();
		lm.append(cursor);
		for(int i = 0; i < optMenu.length; ++i)
		{
			optMenu[i] = Resource.getOptionText();
			lm.append(optMenu[i]);
		}
		diff = Resource.getOptionText();
		lm.append(diff);
		map = Resource.getBriefMap();
		map.setPosition(59, 68);
		lm.append(map);
		bg = Resource.getBackground();
		lm.append(bg);
	}
	/**
	 * Leaves menuPos as it is; the caller must already have set MENU_SELECT_TYPE.
	 */
	private void initTopMenu()
	{
		cursorPos = 0;
		cursor.setVisible(true);
		initMenuItem();
		refresh();
	}
	private void initHostMenu()
	{
		menuPos = MENU_HOST_WAIT;
		cursorPos = 0;
		cursor.setVisible(true);
		initMenuItem();
		refresh();
	}
	/**
	 * Starts the cursor on the fifth and last entry of the client row of optPos.
	 */
	private void initClientMenu()
	{
		menuPos = MENU_CLIENT;
		cursorPos = 4;
		cursor.setVisible(true);
		initMenuItem();
		refresh();
	}
	/**
	 * Resets to map 0 and shows that map's difficulty, read from BattleModel, beside the preview.
	 */
	private void initGameMenu()
	{
		menuPos = MENU_SELECT_GAME;
		cursorPos = 0;
		cursor.setVisible(true);
		selectMap = 0;
		map.setFrame(selectMap);
		diff.setPosition(86, 129);
		diff.setFrame(difficultyText[bm.getMapDifficulty(selectMap)]);
		map.setVisible(true);
		diff.setVisible(true);
		initMenuItem();
		refresh();
	}
	private void runSelectGame()
	{
		initGameMenu();
		// Ends once keyPressed() moves menuPos off this screen.
		while(menuPos == MENU_SELECT_GAME)
		{
			inputMenu();
			try
			{
				Thread.sleep(100);
			}
			catch(InterruptedException e)
			{}
		}
		diff.setVisible(false);
		map.setVisible(false);
		refresh();
	}
	private void initMenuItem()
	{
		// cursorPos must already be valid for the new menuPos row, or this indexing throws.
		cursor.setPosition(optPos[menuPos][cursorPos][0], optPos[menuPos][cursorPos][1]);
		for(int i = 0; i < optMenu.length; ++i)
		{
			// Sprites past the row's length are hidden; e.g. the client row has three texts, so
			// the fourth sprite is hidden.
			if(i >= optTextFrame[menuPos].length)
			{
				optMenu[i].setVisible(false);				
			}
			else
			{
				optMenu[i].setFrame(optTextFrame[menuPos][i]);
				optMenu[i].setPosition(optTextPos[menuPos][i][0], optTextPos[menuPos][i][1]);
				optMenu[i].setVisible(true);
			}
		}
	}
	private void runTopMenu()
	{
		initTopMenu();
		while(menuPos == MENU_SELECT_TYPE)
		{
			inputMenu();
			try
			{
				Thread.sleep(100);
			}
			catch(InterruptedException e)
			{}
		}
	}
	private void inputMenu()
	{
		int keyStates = getKeyStates();
		if(keyStates != 0)
		{
			// Accepts a polled key at most once per 100 ms, so a held key steps the cursor about
			// ten times a second.
			if((System.currentTimeMillis()-keyDelay) < 100)
			{
				return;
			}
			keyDelay = System.currentTimeMillis();
			// Pressing up and down together moves nothing.
			if((keyStates & GameCanvas.UP_PRESSED) != 0 &&
			(keyStates & GameCanvas.DOWN_PRESSED) == 0)
			{
				cursorPos = (cursorPos == 0)?0:(cursorPos-1);
				cursor.setPosition(optPos[menuPos][cursorPos][0], optPos[menuPos][cursorPos][1]);
				refresh();
			}
			else if((keyStates & GameCanvas.DOWN_PRESSED) != 0 &&
				(keyStates & GameCanvas.UP_PRESSED) == 0)
			{
				// Clamps at the last entry: in the three-position select-game row, down from 2
				// stays at 2.
				cursorPos = 
				(cursorPos == optPos[menuPos].length-1)?optPos[menuPos].length-1:(cursorPos+1);
				cursor.setPosition(optPos[menuPos][cursorPos][0], optPos[menuPos][cursorPos][1]);
				refresh();
			}			
		}
	}
	public void run()
	{
		while(true)
		{
			if(menuPos == MENU_EXITMENU)
			{
				break;
			}
			switch(menuPos)
			{
				case MENU_SELECT_TYPE:
					runTopMenu();
					break;
				case MENU_SELECT_GAME:
					runSelectGame();
					break;
			}
		}
	}
	public void start()
	{
		menuPos = MENU_SELECT_TYPE;
		Display.getDisplay(main).setCurrent(this);
	}
	/**
	 * Paints every layer at the canvas origin into the off-screen buffer, then flushes it to the
	 * screen.
	 */
	private void refresh()
	{
		Graphics g = getGraphics();
		lm.paint(g, 0, 0);
		flushGraphics();
	}
	protected void keyPressed(int keyCode)
	{
		// Only the 5 key acts, as select; what it does depends on the current screen and cursor
		// entry.
		if(keyCode == Canvas.KEY_NUM5)
		{
			switch(menuPos)
			{
				case MENU_SELECT_TYPE:
					switch(cursorPos)
					{
						// Top-menu entries 0 and 1 have no action here.
						case 2:
							menuPos = MENU_SELECT_GAME;
							break;
						case 3:
							// Set before runOption() so run() stops once the current polling loop
							// sees the change.
							menuPos = MENU_EXITMENU;
							main.runOption();
							break;
					}
					break;
				case MENU_SELECT_GAME:
					switch(cursorPos)
					{
					 	case 0:
							// Alternates maps 0 and 1, then updates the preview frame and its
							// difficulty label.
							selectMap = (selectMap == 1)?0:(selectMap+1);
							map.setFrame(selectMap);
							diff.setFrame(difficultyText[bm.getMapDifficulty(selectMap)]);
							refresh();
							break;
						case 1:
							// The selected map's difficulty becomes the game difficulty before
							// multiplayer starts.
							bm.setDifficultyLevel(bm.getMapDifficulty(selectMap));
							menuPos = MENU_EXITMENU;
							main.runMultiMode();
							break;
						case 2:
							menuPos = MENU_SELECT_TYPE;
							break;
					}
			}
		}
	}
}
