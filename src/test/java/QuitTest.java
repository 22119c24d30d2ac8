import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/**
 * Job 11: 7 shows the quit prompt and hides it again; 7 then 5 leaves a story battle for the menu
 * and puts back the difficulty chosen before the story.
 */
public class QuitTest {

	@Test
	public void sevenTogglesThePromptAndFiveLeaves() throws Exception {
		Phone.startToMenu();
		Phone.five();
		Phone.waitFor("the briefing", () -> Phone.current() instanceof Briefing, 5000);
		Thread.sleep(500);
		for (int page = 0; page < Phone.bm.getBriefingList().length; page++)
			Phone.five();
		Phone.waitForTurn(0, BattleMain.STATE_INPUT_CREST);
		assertEquals(BattleModel.DIFFICULTY_EASY, Phone.bm.getDifficultyLevel());

		Sprite prompt = (Sprite) Phone.field(Phone.battle(), "quitButton");
		Phone.seven();
		assertTrue(prompt.isVisible());
		Phone.seven();
		assertFalse(prompt.isVisible());
		Phone.seven();
		Phone.five();
		Phone.menu();
		assertEquals(BattleModel.DIFFICULTY_NORMAL, Phone.bm.getDifficultyLevel());
	}
}
