import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 2: up and down move the hand over the main menu, and 5 opens the item under it. */
public class MainMenuTest {

	@Test
	public void downOnceThenFiveStartsFreePlay() throws Exception {
		OptionMain menu = Phone.startToMenu();
		// Up from the first item keeps the hand there; the last item holds it too.
		Phone.move(Canvas.UP, 1);
		Phone.move(Canvas.DOWN, 7);
		assertEquals(5, Phone.field(menu, "cursorPos"));
		Phone.move(Canvas.UP, 4);
		assertEquals(1, Phone.field(menu, "cursorPos"));
		Phone.five();
		Phone.waitFor("the battle", () -> Phone.current() instanceof BattleMain, 5000);
		assertEquals(BattleModel.GAME_MODE_FREEPLAY, Phone.bm.getGameMode());
		assertTrue(menu.menuPos == OptionMain.MENU_EXITMENU);
	}
}
