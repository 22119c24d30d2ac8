/*
 * Runs the title menus on a full-screen canvas: the main menu, multiplayer map choice, options and
 * a paged tutorial. run() dispatches on the volatile menuPos to one blocking routine per screen.
 * Each routine shows its sprites and polls keys or animates until keyPressed(), on the event
 * thread, changes menuPos; it then hides its sprites. Option rows come from three parallel tables
 * indexed by menuPos. Selecting an entry that leaves the menus sets MENU_EXITMENU before calling
 * into the main object, which ends run().
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class OptionMain extends GameCanvas
{
	private TiledLayer bg;
	private LayerManager lm = new LayerManager();
	/**
	 * Six sprites, enough for the longest row, the main menu.
	 */
	private Sprite[] optionText = new Sprite[6];
	private Sprite cursor;
	private TopCursor next;
	private Sprite footer;
	private Sprite header;
	private Sprite texts;
	private Sprite tutorial;
	private Sprite lilia;
	/**
	 * Entry index in list screens; on the tutorial screen it is the page number instead.
	 */
	private volatile int cursorPos;
	/**
	 * Defaults to 0, MENU_MAINMENU, so run() opens the main menu first.
	 */
	public volatile int menuPos;
	/**
	 * View origin passed to paint(); nothing here assigns initX or initY, so it stays at 0,0.
	 */
	private int initX;
	private int initY;
	private CrestBreaker main;
	private int selectMap;
	private int diffset = 0;
	/**
	 * Only changes the sound label sprite here.
	 */
	private int soundset = 0;
	private long keyDelay = 0;
	/**
	 * Each entry pairs an option-text frame with an enabled flag; 0 marks an entry the cursor
	 * skips, such as entry 1 of the multiplayer row.
	 */
	private static final int[][][] optTextFrame =
	{
	 	{{0, 1}, {1, 1}, {2, 1}, {3, 1}, {4, 1}, {5, 1}},
		{{6, 1}, {7, 0}, {8, 1}, {9, 1}},
		{{10, 1}, {11, 1}, {12, 1}}
	};
	private static final int[][][] optTextPos = //0 is x, 1 is y
	{
	 	{{21, 32}, {21, 48}, {21, 64}, {21, 80}, {21, 96}, {21, 112}},
		{{21, 45}, {21, 129}, {21, 160}, {21, 176}},
		{{21, 32}, {21, 48}, {21, 160}}
	};
	/**
	 * Cursor coordinates in the same order as optTextFrame, and row lengths match (6, 4, 3), since
	 * inputMenu() bounds cursorPos by the text row.
	 */
	private static final int[][][] optPos =
	{
		{{70, 39}, {64, 55}, {93, 71}, {53, 87}, {73, 103}, {54, 119}},
		{{94, 52}, {129, 136}, {75, 167}, {60, 183}},
		{{128, 39}, {78, 55}, {81, 167}}
	};
	private final int[] difficultyText = {13, 14, 15};
	private final int[] soundText = {16, 17};
	private Sprite diff;
	private Sprite sound;
	private Sprite map;
	private BattleModel bm;
	public static final int MENU_MAINMENU = 0;
	public static final int MENU_MULTIMENU = 1;
	public static final int MENU_OPTIONMENU = 2;
	public static final int MENU_TUTORMENU = 3;
	/**
	 * Not a table index, only the signal that makes run() return.
	 */
	public static final int MENU_EXITMENU = 9;
	/**
	* Main menu option list :
	* 0: Story Game
	* 1: Free Game
	* 2: Local Multiplayer
	* 3: Option
	* 4: Tutorials
	* 5: Exit
	*/
	public OptionMain(CrestBreaker main)
	{
		super(false);
		setFullScreenMode(true);
		this.main = main;
		initSprites();
		bm = BattleModel.getModel();
	}
	public void start() 
	{
		Display.getDisplay(main).setCurrent(this);
	}
	/**
	 * Append order fixes drawing order, with the cursor on top and the background last. The
	 * constructor calls this before fetching bm, so it must not use the model.
	 */
	public void initSprites()//Need init this first
	{
		cursor = Resource.getHand();
		lm.append(cursor);
		lilia = Resource.getLiliaFull();
		lm.append(lilia);
		next = new TopCursor(lm);
		next.setVisible(false);
		tutorial = Resource.getTutorial();
		lm.append(tutorial);
		for(int i = 0; i < optionText.length; ++i)
		{
			optionText[i] = Resource.getOptionText();
			lm.append(optionText[i]);
		}
		header = Resource.getHeader();
		lm.append(header);
		diff = Resource.getOptionText();
		lm.append(diff);
		sound = Resource.getOptionText();
		sound.setPosition(54, 48);
		lm.append(sound);
		map = Resource.getBriefMap();
		map.setPosition(59, 68);
		lm.append(map);
		texts = Resource.getTexts();
		lm.append(texts);
		footer = Resource.getFooter();
		lm.append(footer);
		bg = Resource.getBackground();
		lm.append(bg);
	}
	/**
	 * Lays out the texts for the current menuPos, hides the rest and resets cursorPos to 0;
	 * callers position the cursor sprite themselves.
	 */
	private void initMenu()
	{
		for(int i = 0; i < optionText.length; ++i)
		{
			if(i >= optTextFrame[menuPos].length)
			{
				optionText[i].setVisible(false);				
			}
			else
			{
				optionText[i].setFrame(optTextFrame[menuPos][i][0]);
				optionText[i].setPosition(optTextPos[menuPos][i][0], optTextPos[menuPos][i][1]);
				optionText[i].setVisible(true);
			}
		}
		cursorPos = 0;
		refresh();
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
				case MENU_MAINMENU:
					runMainMenu();
					break;
				case MENU_TUTORMENU:
					runTutorialMenu();
					break;
				case MENU_OPTIONMENU:
					runOptionMenu();
					break;
				case MENU_MULTIMENU:
					runMultiMenu();
					break;
			}
		}
	}
	private void runMainMenu()
	{
		initMenu();
		lilia.setVisible(true);
		header.setFrame(0);
		header.setVisible(true);
		cursor.setPosition(optPos[menuPos][cursorPos][0], optPos[menuPos][cursorPos][1]);
		cursor.setVisible(true);
		// The footer caption frame comes from the model's texts table.
		texts.setFrame(bm.texts[0]);
		texts.setVisible(true);
		footer.setVisible(true);
		refresh();
		while(menuPos == MENU_MAINMENU)
		{
			inputMenu();
			try
			{
				Thread.sleep(100);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		lilia.setVisible(false);
		texts.setVisible(false);
		footer.setVisible(false);
		header.setVisible(false);
		refresh();
	}
	private void runTutorialMenu()
	{
		// cursorPos is reused as the tutorial page, starting at page 0.
		cursorPos = 0;
		cursor.setVisible(false);
		for(int i = 0; i < optionText.length; ++i)
		{
			optionText[i].setVisible(false);
		}
		footer.setVisible(false);
		header.setFrame(4);
		header.setVisible(true);
		tutorial.setFrame(0);
		tutorial.setVisible(true);
		next.setPosition(135, 176);
		next.setVisible(true);
		refresh();
		while(menuPos == MENU_TUTORMENU)
		{
			// Redraws only when animateCursor() returns true; the 33 ms sleep paces the arrow
			// animation.
			if(next.animateCursor())
			{
				refresh();
			}
			try
			{
				Thread.sleep(33); //For change animation
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		tutorial.setVisible(false);
		header.setVisible(false);
		footer.setVisible(false);
		next.setVisible(false);
		refresh();
	}
	private void runOptionMenu()
	{
		initMenu();
		header.setFrame(3);
		header.setVisible(true);
		// Starts the difficulty cycle from the model's current level.
		diffset = bm.getDifficultyLevel();
		cursor.setPosition(optPos[menuPos][0][0], optPos[menuPos][0][1]);
		diff.setPosition(89, 32);
		diff.setFrame(difficultyText[diffset]);
		sound.setFrame(soundText[soundset]);
		cursor.setVisible(true);
		diff.setVisible(true);
		sound.setVisible(true);
		texts.setVisible(false);
		footer.setVisible(false);
		refresh();
		while(menuPos == MENU_OPTIONMENU)
		{
			inputMenu();
			try
			{
				Thread.sleep(100);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		diff.setVisible(false);
		sound.setVisible(false);
		header.setVisible(false);
		refresh();
		// Leaving the options lowers a hard setting to normal, so a later visit shows normal.
		if(bm.getDifficultyLevel()==BattleModel.DIFFICULTY_HARD)
		{
			bm.setDifficultyLevel(BattleModel.DIFFICULTY_NORMAL);		
		}
	}
	private void runMultiMenu()
	{
		initMenu();
		header.setFrame(2);
		header.setVisible(true);
		cursor.setPosition(optPos[menuPos][0][0], optPos[menuPos][0][1]);
		cursor.setVisible(true);
		texts.setVisible(false);
		footer.setVisible(false);
		// Starts on map 0 and shows its difficulty from the model.
		selectMap = 0;
		map.setFrame(selectMap);
		diff.setPosition(86, 129);
		diff.setFrame(difficultyText[bm.getMapDifficulty(selectMap)]);
		map.setVisible(true);
		diff.setVisible(true);
		refresh();
		while(menuPos == MENU_MULTIMENU)
		{
			inputMenu();
			try
			{
				Thread.sleep(100);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		map.setVisible(false);
		diff.setVisible(false);
		header.setVisible(false);
		refresh();
	}
	private void inputMenu()
	{
		int keyStates = getKeyStates();
		if(keyStates != 0)
		{
			if((System.currentTimeMillis()-keyDelay) < 100)
			{
				return;
			}
			keyDelay = System.currentTimeMillis();
			if((keyStates & GameCanvas.UP_PRESSED) != 0 &&
			(keyStates & GameCanvas.DOWN_PRESSED) == 0)
			{
				cursorPos = (cursorPos == 0)?0:(cursorPos-1);
				// Skips a disabled entry upward; e.g. in the multiplayer row, up from 2 reaches 1,
				// which is disabled, so it lands on 0. A disabled entry 0 sends the cursor to 1.
				if(optTextFrame[menuPos][cursorPos][1] == 0)//Disabled
				{
					cursorPos = (cursorPos == 0)?1:(cursorPos-1);
				}
				cursor.setPosition(optPos[menuPos][cursorPos][0], optPos[menuPos][cursorPos][1]);
				refresh();
			}
			else if((keyStates & GameCanvas.DOWN_PRESSED) != 0 &&
				(keyStates & GameCanvas.UP_PRESSED) == 0)
			{
				cursorPos = 
				(cursorPos == optTextFrame[menuPos].length-1)?optTextFrame[menuPos].length-1:(cursorPos+1);
				// Skips a disabled entry downward; e.g. from 0, down reaches disabled 1 and lands
				// on 2. A disabled last entry sends the cursor to the one before it.
				if(optTextFrame[menuPos][cursorPos][1] == 0)
				{
					cursorPos = 
					(cursorPos == optTextFrame[menuPos].length-1)?optTextFrame[menuPos].length-2:(cursorPos+1);
				}
				cursor.setPosition(optPos[menuPos][cursorPos][0], optPos[menuPos][cursorPos][1]);
				refresh();
			}			
		}
	}
	
	protected void keyPressed(int keyCode)
	{
		if(keyCode == Canvas.KEY_NUM5)
		{
			switch(menuPos)
			{
				case MENU_MAINMENU:
					switch(cursorPos)
					{
						// Each exit sets MENU_EXITMENU before handing control over, so run() stops
						// once its loop sees the change.
						case 0:
							menuPos = MENU_EXITMENU;
							main.runStoryMode();
							break;
						case 1:
							menuPos = MENU_EXITMENU;
							main.runFreeMode();
							break;
						case 2:
							menuPos = MENU_EXITMENU;
							main.runSelectMulti();
							break;
						case 3:
							menuPos = MENU_OPTIONMENU;
							break;
						case 4:
							menuPos = MENU_TUTORMENU;
							break;
						case 5:
							menuPos = MENU_EXITMENU;
							main.quitGame();
							break;
					}
					break;
				case MENU_MULTIMENU:
					switch(cursorPos)
					{
					 	case 0:
							// Cycles maps 0, 1, 2, 0, updating the preview and its difficulty
							// label.
							selectMap = (selectMap == 2)?0:(selectMap+1);
							map.setFrame(selectMap);
							diff.setFrame(difficultyText[bm.getMapDifficulty(selectMap)]);
							refresh();
							break;
						// Entry 1 is disabled, so it has no case; starting copies the map's
						// difficulty into the model.
						case 2:
							bm.setDifficultyLevel(bm.getMapDifficulty(selectMap));
							menuPos = MENU_EXITMENU;
							main.runMultiMode();
							break;
						case 3:
							menuPos = MENU_MAINMENU;
							break;
					}
					break;
				case MENU_OPTIONMENU:
					switch(cursorPos)
					{
					 	case 0:
							// Cycles 0, 1, 2 and writes each value to the model at once.
							diffset = (diffset == 2)?0:(diffset+1);
							diff.setFrame(difficultyText[diffset]);
							bm.setDifficultyLevel(diffset);
							refresh();
							break;
						case 1:
							soundset = (soundset == 1)?0:(soundset+1);
							sound.setFrame(soundText[soundset]);
							refresh();
							break;
						case 2:
							menuPos = MENU_MAINMENU;
							break;
					}
					break;
				case MENU_TUTORMENU:
					cursorPos++;
					// Pages run 0..6; page 6 hides the next arrow, and pressing again (7) returns
					// to the main menu.
					if(cursorPos == 7)
					{
						menuPos = MENU_MAINMENU;
					}
					else
					{
						if(cursorPos == 6)
						{
							next.setVisible(false);
						}
						tutorial.setFrame(cursorPos);
						refresh();
					}
					break;
			}
		}
	}
	
	/**
	 * Paints all layers at the view origin, then flushes the off-screen buffer.
	 */
	private void refresh()
	{
		Graphics g = getGraphics();
		lm.paint(g, initX, initY);
		flushGraphics();
		g = null;
	}
}
