/*
 * Drives the options page by keys. 5 on the first item cycles the model's difficulty through
 * normal, hard and easy. 5 on the second item steps the sound sprite's frame up one and back. The
 * third item returns to the main menu, which keeps easy but turns hard back into normal.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/**
 * Job 3: 5 on difficulty cycles it in the model, 5 on sound toggles its label, back returns to
 * the main menu, which keeps hard from lasting.
 */
public class OptionsTest {

	/**
	 * Three downs from item 0 reach Options, so the menu's hand must start on the first item. The
	 * sleep gives the options loop time to start before the next press.
	 */
	private static OptionMain openOptions(OptionMain menu) throws Exception {
		Phone.move(Canvas.DOWN, 3);
		Phone.five();
		Phone.waitFor("the options", () -> menu.menuPos == OptionMain.MENU_OPTIONMENU, 2000);
		Thread.sleep(400);
		return menu;
	}

	@Test
	public void difficultySoundAndBack() throws Exception {
		OptionMain menu = openOptions(Phone.startToMenu());
		assertEquals(BattleModel.DIFFICULTY_NORMAL, Phone.bm.getDifficultyLevel());
		Phone.five();
		assertEquals(BattleModel.DIFFICULTY_HARD, Phone.bm.getDifficultyLevel());
		Phone.five();
		assertEquals(BattleModel.DIFFICULTY_EASY, Phone.bm.getDifficultyLevel());

		Sprite sound = (Sprite) Phone.field(menu, "sound");
		int label = sound.getFrame();
		Phone.move(Canvas.DOWN, 1);
		Phone.five();
		assertEquals(label + 1, sound.getFrame());
		Phone.five();
		assertEquals(label, sound.getFrame());

		Phone.move(Canvas.DOWN, 1);
		Phone.five();
		Phone.menu();
		assertEquals(BattleModel.DIFFICULTY_EASY, Phone.bm.getDifficultyLevel());

		// The hand is on difficulty again, so two presses take easy through normal to hard.
		openOptions(menu);
		Phone.five();
		Phone.five();
		assertEquals(BattleModel.DIFFICULTY_HARD, Phone.bm.getDifficultyLevel());
		Phone.move(Canvas.DOWN, 2);
		Phone.five();
		Phone.menu();
		assertEquals(BattleModel.DIFFICULTY_NORMAL, Phone.bm.getDifficultyLevel());
	}
}
