import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: starts the real MIDlet in MicroEmulator's headless host, as the phone does, and
 * presses its keys. The game and the test share one BattleModel.
 */
public class Phone {

	static BattleModel bm;

	/** Starts CrestBreaker and waits for its splash. */
	static void start() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "CrestBreaker" });
		waitFor("the splash", () -> current() instanceof Splash, 10000);
		bm = BattleModel.getModel();
	}

	/** Starts CrestBreaker and opens its main menu with 5. */
	static OptionMain startToMenu() throws Exception {
		start();
		five();
		return menu();
	}

	/** Starts CrestBreaker and picks Free from its main menu. */
	static void startFreePlay() throws Exception {
		startToMenu();
		move(Canvas.DOWN, 1);
		five();
	}

	static OptionMain menu() throws Exception {
		waitFor("the main menu", () -> current() instanceof OptionMain
				&& ((OptionMain) current()).menuPos == OptionMain.MENU_MAINMENU, 20000);
		// The menu loop draws its items once it has started.
		Thread.sleep(400);
		return (OptionMain) current();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/**
	 * A press released at once: a key still held when a screen polls it counts again at its next
	 * poll. The host records key states unlocked, so the press holds the lock of GameCanvas's
	 * getKeyStates, lest a poll drop it. The pause lets the screens' 100 ms wait between two moves
	 * pass.
	 */
	static void press(int keyCode) throws InterruptedException {
		synchronized (current()) {
			display().keyPressed(keyCode);
			display().keyReleased(keyCode);
		}
		Thread.sleep(250);
	}

	static void five() throws InterruptedException {
		press(Canvas.KEY_NUM5);
	}

	static void seven() throws InterruptedException {
		press(Canvas.KEY_NUM7);
	}

	/** Presses the key of a game action (Canvas.UP, DOWN, LEFT, RIGHT) the given number of times. */
	static void move(int gameAction, int times) throws InterruptedException {
		for (int i = 0; i < times; i++)
			press(((Canvas) current()).getKeyCode(gameAction));
	}

	static void waitFor(String what, Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				fail("waited in vain for " + what + " on " + current() + (current() instanceof BattleMain
						? " in state " + state() + ", player " + bm.getCurrentPlayer() + ", winner " + bm.getWinner() : ""));
			Thread.sleep(50);
		}
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	// The battle, driven by keys as a player does it.

	static BattleMain battle() {
		return (BattleMain) current();
	}

	static int state() throws Exception {
		return ((Integer) field(battle(), "currentState")).intValue();
	}

	static void waitForState(int state) throws Exception {
		waitFor("battle state " + state, () -> current() instanceof BattleMain && state() == state, 60000);
	}

	/**
	 * Sets the crest of each building by keys, from the first building on: down raises a crest from
	 * unset, right moves to the next building. A -1 leaves the building as it is.
	 */
	static void enter(int[] crests) throws Exception {
		Building[] bld = (Building[]) field(battle(), "bld");
		for (int i = 0; i < crests.length; i++) {
			if (crests[i] != -1) {
				move(bld[i].cr < crests[i] ? Canvas.DOWN : Canvas.UP, Math.abs(crests[i] - bld[i].cr));
			}
			if (i < crests.length - 1)
				move(Canvas.RIGHT, 1);
		}
		move(Canvas.LEFT, crests.length - 1);
	}

	/**
	 * Waits until player may enter crests (STATE_INPUT_CREST) or a guess (STATE_MISSILE_INPUT): the
	 * turn banner has shown and gone. The state alone may be left from the battle before.
	 */
	static void waitForTurn(int player, int state) throws Exception {
		waitFor("the battle", () -> current() instanceof BattleMain, 30000);
		Sprite banner = (Sprite) field(battle(), "imgturn");
		Sprite face = (Sprite) field(battle(), "lilia");
		waitFor("the turn of player " + player, () -> banner.isVisible() && bm.getCurrentPlayer() == player, 60000);
		waitFor("the input of player " + player, () -> !banner.isVisible() && face.isVisible() && state() == state, 5000);
	}

	/** Enters the first player's code in crest entry and confirms it. */
	static void enterCode(int[] code) throws Exception {
		waitForTurn(0, BattleMain.STATE_INPUT_CREST);
		enter(code);
		five();
	}

	/** Sets a guess, fires it with 5 and waits for the result sheet. */
	static void fire(int[] guess) throws Exception {
		enter(guess);
		five();
		waitForState(BattleMain.STATE_SHOW_RESULT);
	}

	/** The crests that hide on player's buildings. */
	static int[] code(int player) {
		int[] crests = bm.playerModel[player].getCrestModel().getCrests();
		int[] code = new int[bm.getCrestLength()];
		System.arraycopy(crests, 0, code, 0, code.length);
		return code;
	}
}
