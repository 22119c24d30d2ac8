import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/** Job 4: each 5 shows the next tutorial page; the press after the last returns to the main menu. */
public class TutorialTest {

	@Test
	public void fiveTurnsEveryPageThenReturns() throws Exception {
		OptionMain menu = Phone.startToMenu();
		Phone.move(Canvas.DOWN, 4);
		Phone.five();
		Phone.waitFor("the tutorial", () -> menu.menuPos == OptionMain.MENU_TUTORMENU, 2000);
		Sprite page = (Sprite) Phone.field(menu, "tutorial");
		Thread.sleep(400);
		assertTrue(page.isVisible());
		for (int i = 0; i < page.getFrameSequenceLength(); i++) {
			assertEquals(i, page.getFrame());
			Phone.five();
		}
		assertEquals(0, Phone.field(Phone.menu(), "cursorPos"));
		assertTrue(!page.isVisible());
	}
}
