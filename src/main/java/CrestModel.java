/**
 * Holds one code of up to five crest ids in slots. The reverse table crestMap records, for each
 * crest id 0 to 9, whether it is set and in which slot, so a crest can appear only once.
 * resetModel sets both to -1. setCrest refuses -1 and any crest already placed, and removeCrest
 * frees both entries. matchCrest classifies a guessed crest at a slot as absent, misplaced or
 * matched against this code. isCrestAllSet counts filled slots up to the length for the shared
 * model's difficulty.
 */
public class CrestModel {

	private int[] crests = new int[5];
	private int matchedCrest = 0;

	public final static int CREST_NON_EXIST = 1;
	public final static int CREST_MISPLACED = 2;
	public final static int CREST_MATCHED = 3;

	// 0 = set flag
	// 1 = position
	private int[][] crestMap = new int[10][2];

	public void resetModel() {
		for (int i = 0; i < crests.length; i++) {
			crests[i] = -1;
		}

		for (int i = 0; i < crestMap.length; i++) {
			for (int j = 0; j < crestMap[i].length; j++) {
				crestMap[i][j] = -1;
			}
		}

		matchedCrest = 0;
	}

	public void removeCrest(int crest) {
		if (crestMap[crest][0] != -1)
			crests[crestMap[crest][1]] = -1;
		crestMap[crest][0] = -1;
		crestMap[crest][1] = -1;
	}

	public boolean setCrest(int crest, int index) {
		if (crest == -1)
			return false;
		else {
			if (crestMap[crest][0] == -1) {
				crests[index] = crest;
				crestMap[crest][0] = 1;
				crestMap[crest][1] = index;
				return true;
			} else {
				return false;
			}
		}
	}

	public int matchCrest(int crest, int index) {
		int crestState = crestMap[crest][0];
		int crestPos = crestMap[crest][1];

		if (crestState == -1) {
			return CREST_NON_EXIST;
		} else {
			if (crestPos == index) {
				return CREST_MATCHED;
			} else {
				return CREST_MISPLACED;
			}
		}
	}

	public int[] getCrests() {
		return crests;
	}

	public boolean isCrestAllSet() {
		int crestCount = 0;
		int crestLength = 0;
		switch (BattleModel.getModel().getDifficultyLevel()) {
		case BattleModel.DIFFICULTY_EASY:
			crestLength = 3;
			break;
		case BattleModel.DIFFICULTY_NORMAL:
			crestLength = 4;
			break;
		case BattleModel.DIFFICULTY_HARD:
			crestLength = 5;
			break;
		}
		System.out.println(crestLength);

		for (int i = 0; i < crestLength; i++) {
			if (crests[i] != -1) {
				crestCount++;
			}
		}

		if (crestCount < crestLength)
			return false;
		else
			return true;
	}

	public void addMatchedCrest() {
		matchedCrest++;
	}

	public int getMatchedCrest() {
		return matchedCrest;
	}
}
