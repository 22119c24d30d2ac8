import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/**
 * Job 8: local multiplayer; the game-select page cycles the map and starts the battle on it; both
 * players enter a code in turn, then fire in turn until one wins.
 */
public class HotseatTest {

	@Test
	public void pickedMapShowsAndTwoPlayersPlayToAWinner() throws Exception {
		Phone.startToMenu();
		Phone.move(Canvas.DOWN, 2);
		Phone.five();
		Phone.waitFor("the multiplayer screen", () -> Phone.current() instanceof MultiplayerMain, 5000);
		MultiplayerMain multi = (MultiplayerMain) Phone.current();
		Thread.sleep(400);
		// Host, item 0, answers no key.
		Phone.five();
		assertEquals(0, Phone.field(multi, "menuPos"));
		Phone.move(Canvas.DOWN, 2);
		Phone.five();
		Phone.waitFor("the game select", () -> ((Integer) Phone.field(multi, "menuPos")).intValue() == 3, 2000);
		Thread.sleep(400);
		Phone.five();
		Phone.move(Canvas.DOWN, 1);
		Phone.five();

		Phone.enterCode(new int[] { 0, 1, 2, 3 });
		Phone.waitForTurn(1, BattleMain.STATE_INPUT_CREST);
		assertEquals(1, Phone.bm.getMapId());
		assertEquals(1, ((Sprite) Phone.field(Phone.battle(), "map")).getFrame());
		Phone.enter(new int[] { 4, 5, 6, 7 });
		Phone.five();

		Phone.waitForTurn(0, BattleMain.STATE_MISSILE_INPUT);
		Phone.fire(new int[] { 0, 1, 2, 3 });
		Phone.five();
		Phone.waitForTurn(1, BattleMain.STATE_MISSILE_INPUT);
		Phone.fire(new int[] { 0, 1, 2, 3 });
		Phone.five();
		Phone.menu();
		assertEquals(1, Phone.bm.getWinner());
	}
}
