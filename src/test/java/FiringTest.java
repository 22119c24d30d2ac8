import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/**
 * Job 10: a repeated guess is refused; a fired guess breaks the buildings it hits exactly, and the
 * result sheet counts direct and indirect hits and what is left of the UN support.
 */
public class FiringTest {

	@Test
	public void repeatedGuessIsRefusedThenHitsAreCounted() throws Exception {
		Phone.startFreePlay();
		Phone.enterCode(new int[] { 0, 1, 2, 3 });
		Phone.waitForTurn(0, BattleMain.STATE_MISSILE_INPUT);
		int[] code = Phone.code(1);
		int absent = 0;
		while (absent == code[0] || absent == code[1] || absent == code[2] || absent == code[3])
			absent++;

		Phone.enter(new int[] { code[0], code[0], code[1], code[2] });
		Phone.five();
		assertEquals(BattleMain.STATE_MISSILE_INPUT, Phone.state());
		assertEquals(Phone.bm.texts[3], ((Sprite) Phone.field(Phone.battle(), "texts")).getFrame());

		// Exact, misplaced, misplaced, absent: 5 + 5 + 10 support lost.
		Phone.fire(new int[] { code[0], code[2], code[1], absent });
		assertEquals(1, Phone.bm.getDirectHit());
		assertEquals(2, Phone.bm.getIndirectHit());
		assertEquals(Player.MAX_UNSUPPORT - 20, Phone.bm.getSupportUN());
		for (int i = 0; i < 4; i++)
			assertEquals("building " + i, i == 0, Phone.bm.isCrestBroken(i));
		Phone.five();
		Phone.waitFor("the computer's turn", () -> Phone.bm.getCurrentPlayer() == 1, 5000);
	}
}
