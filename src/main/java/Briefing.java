/*
 * Shows a full-screen canvas that pages through the briefing texts for the current difficulty
 * before a battle. The sprites are built once in the constructor and stacked in a LayerManager,
 * where layers appended earlier draw on top: the header is appended first and the background last.
 * run is called on the worker thread. It refreshes sprite frames and visibility from the model,
 * then redraws the animating cursor until keyPressed clears loop on key 5. Finally it hides the
 * briefing layers and passes control to CrestBreaker.runBattle.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class Briefing extends GameCanvas {

	private TiledLayer bg;
	private Sprite map;
	private Sprite general;
	private TopCursor cursor;
	private Sprite briefing;
	private Sprite bgbrief;
	private Sprite header;
	private Sprite footer;
	private Sprite lilia;
	private Sprite[] target = new Sprite[5];

	private int[] br;

	private LayerManager lm;
	private BattleModel bm;

	/**
	 * Volatile because keyPressed writes it on the event thread while run polls it on the worker
	 * thread.
	 */
	private volatile boolean loop = true;
	/**
	 * Index into br of the page on screen.
	 */
	private int cursorPos = 0;

	private CrestBreaker main;

	public Briefing(CrestBreaker main) {
		super(false);
		setFullScreenMode(true);
		this.main = main;
		bm = BattleModel.getModel();
		initSprites();
	}

	private void initSprites() {
		lm = new LayerManager();

		header = Resource.getHeader();
		lm.append(header);

		cursor = new TopCursor(lm);
		cursor.setPosition(97, 191);

		lilia = Resource.getLiliaFull();
		lm.append(lilia);

		briefing = Resource.getTexts();
		lm.append(briefing);

		int posx = 21;
		int posy = 131;
		// Five building icons, 18 pixels apart from x = 21 (21, 39, 57, 75, 93), using frames 15
		// to 19; initSetting shows only as many as the crest length.
		for (int i = 0; i < target.length; i++) {
			target[i] = Resource.getBuilding();
			target[i].setPosition(posx, posy);
			posx += 18;
			target[i].setFrame(15 + i);
			target[i].setVisible(false);
			lm.append(target[i]);
		}

		map = Resource.getBriefMap();
		map.setPosition(60, 76);
		lm.append(map);

		general = Resource.getBriefGeneral();
		general.setPosition(60, 50);
		lm.append(general);

		bgbrief = Resource.getBriefingBg();
		bgbrief.setPosition(11, 23);
		lm.append(bgbrief);

		footer = Resource.getFooter();
		lm.append(footer);

		bg = Resource.getBackground();
		lm.append(bg);

	}

	private void initSetting() {

		if (bm.getDifficultyLevel() == BattleModel.DIFFICULTY_EASY) {
			lilia.setFrame(0);
		} else {
			lilia.setFrame(1);
		}
		lilia.setVisible(true);

		cursorPos = 0;
		loop = true;
		header.setFrame(1);
		header.setVisible(true);

		general.setFrame(bm.getDifficultyLevel());
		general.setVisible(true);

		map.setFrame(bm.getMapId());
		map.setVisible(true);

		// The list is fetched once per run, so keyPressed pages through the list for the
		// difficulty in force when the briefing began.
		br = bm.getBriefingList();
		briefing.setFrame(br[0]);
		briefing.setVisible(true);

		cursor.setVisible(true);

		for (int i = 0; i < target.length; i++) {
			if (i < bm.getCrestLength()) {
				target[i].setVisible(true);
			} else {
				target[i].setVisible(false);
			}
		}

		footer.setVisible(true);

		refresh();
	}

	private void refresh() {
		Graphics g = getGraphics();
		lm.paint(g, 0, 0);

		flushGraphics();
		g = null;
	}

	public void run() {
		initSetting();

		while (loop) {

			if (cursor.animateCursor()) {
				refresh();
			}

			try {
				// About 33 ms per pass gives roughly 30 cursor checks a second.
				Thread.sleep(33L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Only the briefing layers are hidden; the footer, icons and background stay for the
		// hand-off.
		lilia.setVisible(false);
		briefing.setVisible(false);
		general.setVisible(false);
		map.setVisible(false);
		header.setVisible(false);
		refresh();
		main.runBattle();
	}

	public void start() {
		Display.getDisplay(main).setCurrent(this);
	}

	protected void keyPressed(int keyCode) {

		if (loop) {
			switch (keyCode) {
			case Canvas.KEY_NUM5:
				// With a four-page list, presses one to three show pages 1 to 3 and hide the
				// cursor on page 3; the fourth press reaches 4, equal to br.length, and ends the
				// loop without changing the frame.
				cursorPos++;
				if (cursorPos == 1) {
					lilia.setFrame(0);
				}
				if (cursorPos == br.length) {
					loop = false;
				} else {
					briefing.setFrame(br[cursorPos]);
					if (cursorPos >= br.length - 1) {
						cursor.setVisible(false);
					}
				}
				refresh();
				break;
			}
		}
	}
}
