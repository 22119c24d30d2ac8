/*
 * Starts the app as a MIDlet that builds every screen once and shares one BattleModel with them.
 * Switching screens takes two steps. A runX method makes a screen current and sets flow. The
 * worker thread started by startApp polls flow every 300 ms, clears it and calls that screen's
 * blocking run, which hands off by calling the next runX before it returns. quitGame ends the
 * loop, and the thread then calls notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class CrestBreaker extends MIDlet implements Runnable {

	private BattleModel bm;

	private Splash splash;
	private OptionMain opt;
	private MultiplayerMain multi;
	private BattleMain battle;
	private Briefing brief;

	private boolean running = true;
	/**
	 * -1 means no screen is pending; the runX methods set it and run consumes it.
	 */
	private int flow = -1;

	public final static int FLOW_OPTION = 0;
	public final static int FLOW_BRIEFING = 1;
	public final static int FLOW_BATTLE = 2;
	public final static int FLOW_MULTI = 3;

	private Thread t;

	public CrestBreaker() {
		bm = BattleModel.getModel();
		splash = new Splash(this);
		opt = new OptionMain(this);
		multi = new MultiplayerMain(this);
		battle = new BattleMain(this);
		brief = new Briefing(this);
		t = new Thread(this);
	}

	protected void destroyApp(boolean destroy) throws MIDletStateChangeException {
	}

	protected void pauseApp() {
	}

	protected void startApp() throws MIDletStateChangeException {
		// A resume after pauseApp finds the worker thread running and its screen still current.
		if (t.isAlive())
			return;
		t.start();
		Display.getDisplay(this).setCurrent(splash);
	}

	public void runOption() {
		// Puts the menu cursor back on the first entry each time the options screen opens.
		opt.menuPos = 0;
		opt.start();
		flow = FLOW_OPTION;
	}

	public void runFreeMode() {
		bm.setGameMode(BattleModel.GAME_MODE_FREEPLAY);
		bm.resetModel();
		battle.start();
		flow = FLOW_BATTLE;
	}

	public void runStoryMode() {
		bm.setGameMode(BattleModel.GAME_MODE_STORY);
		// Difficulty is forced to easy, and the model reset for it, before the briefing reads it.
		bm.startStoryMode();
		bm.resetModel();
		brief.start();
		flow = FLOW_BRIEFING;
	}

	public void quitGame() {
		running = false;
	}

	public void resumeStoryMode() {
		// Unlike runStoryMode, this leaves the difficulty as it stands, so a caller that raised it
		// gets that difficulty's briefing and map.
		bm.resetModel();
		brief.start();
		flow = FLOW_BRIEFING;
	}

	public void endStoryMode() {
		// Puts back the difficulty from before story mode before returning to the options screen.
		bm.restoreDifficulty();
		runOption();
	}

	public void runBattle() {
		battle.start();
		flow = FLOW_BATTLE;
	}

	public void runSelectMulti() {
		multi.start();
		flow = FLOW_MULTI;
	}

	public void runMultiMode() {
		bm.setGameMode(BattleModel.GAME_MODE_MULTI_HOTSEAT);
		bm.resetModel();
		battle.start();
		flow = FLOW_BATTLE;
	}

	public void run() {
		while (running) {

			switch (flow) {
			case FLOW_OPTION:
				// flow is cleared before the blocking run, so a runX called during that screen
				// sets the next screen and is not overwritten.
				flow = -1;
				opt.run();
				break;
			case FLOW_BRIEFING:
				flow = -1;
				brief.run();
				break;
			case FLOW_BATTLE:
				flow = -1;
				battle.run();
				break;
			case FLOW_MULTI:
				flow = -1;
				multi.run();
				break;
			}

			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Reached only after quitGame; tells the platform the MIDlet has ended.
		notifyDestroyed(); 
	}

}
