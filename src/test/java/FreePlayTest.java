import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 7 (with job 12 in the real game): free play against the computer at the model's
 * difficulty, played to a winner and back to the main menu.
 */
public class FreePlayTest {

	@Test
	public void battleAgainstTheComputerEndsInTheMenu() throws Exception {
		Phone.startFreePlay();
		Phone.enterCode(new int[] { 4, 5, 6, 7 });
		Phone.waitForTurn(0, BattleMain.STATE_MISSILE_INPUT);
		int[] code = Phone.code(1);
		Phone.fire(new int[] { code[1], code[0], code[3], code[2] });
		Phone.five();

		// The computer shows its guess building by building, fires, and hands the turn back.
		Phone.waitForState(BattleMain.STATE_SHOW_RESULT);
		assertEquals(1, Phone.bm.getCurrentPlayer());
		Phone.five();
		Phone.waitForTurn(0, BattleMain.STATE_MISSILE_INPUT);
		Phone.fire(code);
		Phone.five();
		Phone.menu();
		assertEquals(0, Phone.bm.getWinner());
		assertEquals(BattleModel.DIFFICULTY_NORMAL, Phone.bm.getDifficultyLevel());
	}
}
