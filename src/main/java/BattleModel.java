/**
 * Holds the state of a two-sided crest-guessing match, shared through a static instance: which
 * side acts, the winner, the difficulty, the game mode, the map and each side's record of guesses.
 * setGameMode and setDifficultyLevel must be called before resetModel. resetModel picks the two
 * Player objects from playerModel by mode, takes the map from the difficulty, and clears the
 * winner, the acting side and the guess records. Most per-turn calls forward to
 * players[currentPlayer]. Opponent lookups use the other index, computed as (currentPlayer + 1) >
 * 1 ? 0 : 1. It also supplies layout tables indexed by side and difficulty.
 */
public class BattleModel {

	/**
	 * Index 0 or 1 into players. Every per-turn method reads it, and switchPlayer flips it.
	 */
	private int currentPlayer = 0;
	/**
	 * Set only by isThereAWinner, so it is meaningful only after that returns true; resetModel
	 * sets it back to 0.
	 */
	private int winner = 0;
	/**
	 * Index 0 fills the first seat in every mode, 1 is the computer opponent and 2 the second
	 * human for hotseat. The same objects serve every game, so resetModel resets them instead of
	 * creating new ones.
	 */
	public Player[] playerModel = { new HumanPlayer(), new AIPlayer(),
			new HumanPlayer() };
	private Player[] players = new Player[2];
	private int gameMode = 0;

	/**
	 * The difficulty chosen before story mode, which restoreDifficulty puts back.
	 */
	private int previousDiffLevel = 0;
	/**
	 * Maps a hotseat map choice to a difficulty one to one, so map 2 gives difficulty 2.
	 */
	private int multiMap[] = { 0, 1, 2 };

	/**
	 * Indexed [side][difficulty][slot] and giving {x, y} pixel positions. Every difficulty has
	 * five slots; the repeated entries fill slots beyond that difficulty's crest length.
	 */
	private final int[][][][] playerPos = {
			{ { { 50, 78 }, { 88, 104 }, { 127, 63 }, { 127, 63 }, { 127, 63 } },
					{ { 26, 63 }, { 59, 92 }, { 88, 112 }, { 125, 50 },
							{ 125, 50 } },
					{ { 15, 104 }, { 38, 72 }, { 63, 34 }, { 100, 34 },
							{ 137, 47 } } },
			{ { { 42, 93 }, { 79, 64 }, { 119, 84 }, { 119, 84 }, { 119, 84 } },
					{ { 38, 90 }, { 59, 62 }, { 106, 44 }, { 120, 92 },
							{ 120, 92 } },
					{ { 46, 129 }, { 78, 126 }, { 110, 104 }, { 138, 87 },
							{ 139, 13 } } } };
	/**
	 * Per difficulty, the text-sprite frames that Briefing pages through: eleven for easy and four
	 * each for normal and hard.
	 */
	private int[][] briefing = new int[][] {
			new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, new int[] { 11, 12,
					13, 14 }, new int[] { 15, 16, 17, 18 } };
	public final int[] texts = new int[] { 19, 20, 21, 22, 25, 26, 27 };
	public final int[] enemytext = new int[] { 23, 24 };

	/**
	 * Building sprite frame per side and slot: side 0 uses 0 to 4 and side 1 uses 5 to 9.
	 */
	private int[][] buildingCode = new int[][] { { 0, 1, 2, 3, 4 },
			{ 5, 6, 7, 8, 9 } };

	/**
	 * Per side and slot, the crest that matched that slot exactly, or -1 until then.
	 */
	private int[][] lastGuess = new int[2][5];
	/**
	 * Per side and slot, the crest last placed, stored and read only through setLastSet and
	 * getLastSet; -1 after a reset.
	 */
	private int[][] lastSet = new int[2][5];

	public final static int GAME_MODE_FREEPLAY = 0;
	public final static int GAME_MODE_MULTI_HOTSEAT = 1;
	public final static int GAME_MODE_STORY = 2;

	public final static int DIFFICULTY_EASY = 0;
	public final static int DIFFICULTY_NORMAL = 1;
	public final static int DIFFICULTY_HARD = 2;

	private int difficultyLevel = DIFFICULTY_NORMAL;
	private int mapId = 0;

	private static BattleModel instance = null;

	public BattleModel() {
		// Each construction replaces the shared instance that getModel returns.
		instance = this;
	}

	public static BattleModel getModel() {
		if (instance == null)
			return new BattleModel();
		else
			return instance;
	}

	/**
	 * setGameMode must be called first. players starts empty, so a mode other than the three
	 * constants leaves it null and resetPlayer fails.
	 */
	public void resetModel() {
		// Freeplay and story both pair the first human with the computer; only hotseat brings in
		// the second human.
		switch (gameMode) {
		case GAME_MODE_FREEPLAY:
			players[0] = playerModel[0];
			players[1] = playerModel[1];
			break;
		case GAME_MODE_MULTI_HOTSEAT:
			players[0] = playerModel[0];
			players[1] = playerModel[2];
			break;
		case GAME_MODE_STORY:
			players[0] = playerModel[0];
			players[1] = playerModel[1];
			break;
		
		}
		// Every mode takes its map from the difficulty; hotseat's difficulty is the picked map's.
		switch (difficultyLevel) {
		case DIFFICULTY_EASY:
			mapId = 0;
			break;
		case DIFFICULTY_NORMAL:
			mapId = 1;
			break;
		case DIFFICULTY_HARD:
			mapId = 2;
			break;
		}

		// Side 0 always moves first after a reset.
		winner = 0;
		currentPlayer = 0;
		for (int i = 0; i < players.length; i++) {
			players[i].resetPlayer();
			// The records always have five slots, so all five are cleared whatever the crest
			// length.
			for (int j = 0; j < lastGuess[i].length; j++) {
				lastGuess[i][j] = -1;
				lastSet[i][j] = -1;
			}
		}
	}

	public int getGameMode() {
		return gameMode;
	}

	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}

	public void setCurrentPlayer(int player) {
		currentPlayer = player;
	}

	public int getCurrentPlayer() {
		return currentPlayer;
	}

	public boolean isCrestBroken(int index) {
		// True once the current side has matched a crest at this slot.
		if (lastGuess[currentPlayer][index] == -1) {
			return false;
		} else {
			return true;
		}
	}

	public boolean setCrest(int crest, int index) {
		// The current side must be a HumanPlayer, or the cast throws ClassCastException;
		// isHumanPlayer lets callers check first.
		return ((HumanPlayer) players[currentPlayer]).setCrest(crest, index);
	}

	public int getSupportUN() {
		return players[currentPlayer].getSupportUN();
	}

	public void removeCrest(int crest) {
		((HumanPlayer) players[currentPlayer]).removeCrest(crest);
	}

	public void resetGuess() {
		players[currentPlayer].resetGuess();
	}

	public boolean setGuessCrest(int crest, int index) {
		return players[currentPlayer].setGuessCrest(crest, index);
	}

	public void removeGuessCrest(int crest) {
		players[currentPlayer].removeGuessCrest(crest);
	}

	public int[] getCrestGuess() {
		return players[currentPlayer].getCrestGuess();
	}

	public int getDirectHit() {
		return players[currentPlayer].getDirectHit();
	}

	public int getIndirectHit() {
		return players[currentPlayer].getIndirectHit();
	}

	public int matchCrest(int crest, int index) {
		int code = players[currentPlayer].matchCrest(crest, index);

		// Only an exact match is recorded, and that record is what makes isCrestBroken report the
		// slot.
		if (code == CrestModel.CREST_MATCHED)
			lastGuess[currentPlayer][index] = crest;

		return code;
	}

	public CrestModel getOpCrestModel() {
		// Opponent index: 0 gives 1, and 1 gives 0.
		int player = (currentPlayer + 1) > 1 ? 0 : 1;
		return players[player].getCrestModel();
	}

	public boolean isAllGuessCrestSet() {
		return players[currentPlayer].isAllGuessCrestSet();
	}

	public boolean isThereAWinner() {
		// The loss is checked first, so support at or below zero gives the win to the other side
		// even if the same guess completed the code.
		if (getSupportUN() <= 0) {
			winner = (currentPlayer + 1) > 1 ? 0 : 1;
			return true;
		} else {
			// directHit is cleared by resetGuess, so it counts the current guess round; on normal,
			// 4 direct hits win.
			if (players[currentPlayer].getDirectHit() >= getCrestLength()) {
				winner = currentPlayer;
				return true;
			} else {
				return false;
			}
		}
	}

	public int getLastSet(int index) {
		return lastSet[currentPlayer][index];
	}

	public void setLastSet(int crest, int index) {
		lastSet[currentPlayer][index] = crest;
	}

	public int getWinner() {
		return winner;
	}

	public int getDifficultyLevel() {
		return difficultyLevel;
	}

	public void setDifficultyLevel(int difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	public int getCrestLength() {
		// Crests per code; an unknown difficulty falls back to 3.
		switch (difficultyLevel) {
		case DIFFICULTY_EASY:
			return 3;
		case DIFFICULTY_NORMAL:
			return 4;
		case DIFFICULTY_HARD:
			return 5;
		default:
			return 3;
		}
	}

	public int getMaxCrest() {
		// Number of crest ids in play, which stays within the ten ids CrestModel tracks; an
		// unknown difficulty falls back to 7.
		switch (difficultyLevel) {
		case DIFFICULTY_EASY:
			return 5;
		case DIFFICULTY_NORMAL:
			return 7;
		case DIFFICULTY_HARD:
			return 9;
		default:
			return 7;
		}
	}

	public int[][] getBuildingPos() {
		int player = (currentPlayer + 1) > 1 ? 0 : 1;
		// Opponent's building positions; for example, side 0 on hard gets playerPos[1][2].
		return playerPos[player][difficultyLevel];
	}

	public int[][] getOwnBuildingPos() {
		return playerPos[currentPlayer][difficultyLevel];
	}

	public int getBuildingCode(int index) {
		int player = (currentPlayer + 1) > 1 ? 0 : 1;
		return buildingCode[player][index];
	}

	public int getOwnBuildingCode(int index) {
		return buildingCode[currentPlayer][index];
	}

	public void switchPlayer() {
		currentPlayer = (currentPlayer + 1) > 1 ? 0 : 1;
	}

	public int getMapId() {
		return mapId;
	}

	public int[] getBriefingList() {
		// Returns the stored array itself, so callers must not modify it.
		return briefing[difficultyLevel];
	}

	public void startStoryMode() {
		// Saves the chosen difficulty before forcing easy, so endStoryMode can restore it.
		previousDiffLevel = difficultyLevel;
		difficultyLevel = BattleModel.DIFFICULTY_EASY;
	}

	public void restoreDifficulty() {
		difficultyLevel = previousDiffLevel;
	}
	
	public int getMapDifficulty(int mapId) {
		// Valid only for map ids 0 to 2.
		return multiMap[mapId];
	}
	
	public boolean isHumanPlayer() {
		// Tells screens whether the current side is human-driven and can therefore use the calls
		// that cast to HumanPlayer.
		return (players[currentPlayer] instanceof HumanPlayer);
	}
}
