/*
 * Plays whole battles on BattleModel alone, with no screens: 400 games on each difficulty from 0
 * to 2. Each game sets a random code of distinct crests, then hands turns to player 1 and replays
 * each guess it reads through setLastSet and matchCrest until a winner exists. The fixed seed 7
 * makes every run repeat the same codes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/**
 * Job 12: the computer side plays many battles to their end through BattleModel, as BattleMain
 * drives it, on every difficulty.
 */
public class AIPlayerTest {

	@Test
	public void computerPlaysEveryBattleToItsEndWithFullDistinctGuesses() {
		BattleModel bm = BattleModel.getModel();
		Random rnd = new Random(7);
		for (int level = 0; level <= 2; level++) {
			for (int game = 0; game < 400; game++) {
				bm.setGameMode(BattleModel.GAME_MODE_FREEPLAY);
				bm.setDifficultyLevel(level);
				bm.resetModel();
				int length = bm.getCrestLength();
				// Crests run from 0 to getMaxCrest(), so the loop below redraws until it finds an
				// unused one.
				boolean[] used = new boolean[bm.getMaxCrest() + 1];
				for (int i = 0; i < length; i++) {
					int crest;
					do {
						crest = rnd.nextInt(used.length);
					} while (used[crest]);
					used[crest] = true;
					assertTrue(bm.setCrest(crest, i));
				}
				int rounds = 0;
				do {
					bm.setCurrentPlayer(1);
					bm.resetGuess();
					int[] guess = bm.getCrestGuess();
					boolean[] seen = new boolean[used.length];
					for (int i = 0; i < length; i++) {
						assertTrue("crest out of range on level " + level, guess[i] >= 0 && guess[i] < used.length);
						assertTrue("repeated crest on level " + level, !seen[guess[i]]);
						seen[guess[i]] = true;
						bm.setLastSet(guess[i], i);
						bm.matchCrest(guess[i], i);
					}
					// The cap of 100 rounds turns a battle that never ends into a failure instead
					// of a hang.
					assertTrue("no end after " + rounds + " rounds", ++rounds < 100);
				} while (!bm.isThereAWinner());
				// A win by player 1 means every position was hit directly, for example 4 of 4.
				if (bm.getWinner() == 1)
					assertEquals(length, bm.getDirectHit());
			}
		}
	}
}
