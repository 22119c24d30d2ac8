import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/**
 * Job 6: story mode starts on easy; each briefing shows the map of the battle it announces; a
 * win moves on to normal and hard, and the win on hard ends the story and puts back the
 * difficulty chosen before.
 */
public class StoryTest {

	/** Turns the briefing's pages and checks its map against the battle's; wins the battle. */
	private static void briefThenWin(int level) throws Exception {
		Phone.waitFor("the briefing", () -> Phone.current() instanceof Briefing, 30000);
		Thread.sleep(500);
		assertEquals(level, Phone.bm.getDifficultyLevel());
		int briefingMap = ((Sprite) Phone.field(Phone.current(), "map")).getFrame();
		for (int page = 0; page < Phone.bm.getBriefingList().length; page++)
			Phone.five();
		Phone.enterCode(java.util.Arrays.copyOf(new int[] { 0, 1, 2, 3, 4 }, Phone.bm.getCrestLength()));
		assertEquals(Phone.bm.getMapId(), ((Sprite) Phone.field(Phone.battle(), "map")).getFrame());
		assertEquals(Phone.bm.getMapId(), briefingMap);
		assertEquals(level, briefingMap);
		Phone.waitForTurn(0, BattleMain.STATE_MISSILE_INPUT);
		Phone.fire(Phone.code(1));
		Phone.five();
	}

	@Test
	public void everyBriefingShowsItsBattlesMapAndTheWinOnHardEndsTheStory() throws Exception {
		// A free play on normal first leaves the normal map in the model.
		Phone.startFreePlay();
		Phone.waitForTurn(0, BattleMain.STATE_INPUT_CREST);
		Phone.seven();
		Phone.five();
		Phone.menu();
		assertEquals(1, Phone.bm.getMapId());

		Phone.five();
		briefThenWin(BattleModel.DIFFICULTY_EASY);
		briefThenWin(BattleModel.DIFFICULTY_NORMAL);
		briefThenWin(BattleModel.DIFFICULTY_HARD);
		Phone.menu();
		assertEquals(BattleModel.DIFFICULTY_NORMAL, Phone.bm.getDifficultyLevel());
	}
}
