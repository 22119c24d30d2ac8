import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/**
 * Job 9: an unset or repeated crest is refused with the error text and taken back from the model,
 * position and all; a valid code is accepted and the firing turn begins.
 */
public class CrestEntryTest {

	private static void assertCode(int[] code, int expected) {
		CrestModel model = Phone.bm.playerModel[0].getCrestModel();
		for (int i = 0; i < code.length; i++)
			assertEquals("crest " + code[i] + " at " + i, expected, model.matchCrest(code[i], i));
	}

	@Test
	public void unsetAndRepeatedCrestsAreRefusedThenACodeIsAccepted() throws Exception {
		Phone.startFreePlay();
		Phone.waitForTurn(0, BattleMain.STATE_INPUT_CREST);
		Sprite text = (Sprite) Phone.field(Phone.battle(), "texts");

		Phone.enter(new int[] { 0, 1, 2, -1 });
		Phone.five();
		assertEquals(BattleMain.STATE_INPUT_CREST, Phone.state());
		assertEquals(Phone.bm.texts[3], text.getFrame());
		assertCode(new int[] { 0, 1, 2 }, CrestModel.CREST_NON_EXIST);
		assertArrayEquals(new int[] { -1, -1, -1, -1 }, Phone.code(0));

		Phone.enter(new int[] { 0, 1, 2, 1 });
		Phone.five();
		assertEquals(BattleMain.STATE_INPUT_CREST, Phone.state());
		assertCode(new int[] { 0, 1, 2 }, CrestModel.CREST_NON_EXIST);

		Phone.enter(new int[] { 0, 1, 2, 3 });
		Phone.five();
		assertCode(new int[] { 0, 1, 2, 3 }, CrestModel.CREST_MATCHED);
		Phone.waitForTurn(0, BattleMain.STATE_MISSILE_INPUT);
	}
}
