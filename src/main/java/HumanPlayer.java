/**
 * Represents a player whose own code (model) and current guess (guess) are both CrestModels.
 * matchCrest scores one guessed crest against the opponent's code taken from the shared
 * BattleModel, and updates the hit counts and support. resetPlayer clears both models and restores
 * support to MAX_UNSUPPORT; resetGuess clears only the guess and hit counts.
 */
public class HumanPlayer extends Player {

	private CrestModel model = new CrestModel();
	private CrestModel guess = new CrestModel();
	private int directHit = 0;
	private int indirectHit = 0;
	private int supportUN = 0;
	
	public int[] getCrestGuess() {
		return guess.getCrests();
	}
	
	public int getDirectHit() {
		return directHit;
	}
	
	public int getIndirectHit() {
		return indirectHit;
	}
	
	public void resetPlayer() {
		model.resetModel();
		resetGuess();
		supportUN = MAX_UNSUPPORT; 
	}

	public void resetGuess() {
		guess.resetModel();
		directHit = 0;
		indirectHit = 0;
	}

	public boolean setCrest(int crest, int index) {
		return model.setCrest(crest, index);
	}
	
	public void removeCrest(int crest) {
		model.removeCrest(crest);
	}

	public boolean setGuessCrest(int crest, int index) {
		return guess.setCrest(crest, index);
	}
	
	public int matchCrest(int crest, int index) {
		// getOpCrestModel reads the model's currentPlayer, so this must run while this player is
		// the acting side.
		int code = BattleModel.getModel().getOpCrestModel().matchCrest(crest, index);
		switch(code) {
		
		// An absent crest costs 10 support, a misplaced one 5 plus an indirect hit, and a match is
		// free: one absent and two misplaced crests cost 20.
		case CrestModel.CREST_NON_EXIST:
			supportUN -= 10;
			break;
			
		case CrestModel.CREST_MISPLACED:
			indirectHit++;
			supportUN -= 5;
			break;
			
		case CrestModel.CREST_MATCHED:
			directHit++;
			break;
		}
	
		return code;
	}
	
	public int getSupportUN() {
		return supportUN;
	}
	
	public void removeGuessCrest(int crest) {
		guess.removeCrest(crest);
	}
	
	public boolean isAllGuessCrestSet() {
		return guess.isCrestAllSet();
	}
	
	public void addMatchedCrest() {
		model.addMatchedCrest();
	}
	
	public int getMatchedCrest() {
		return model.getMatchedCrest();
	}
	
	public CrestModel getCrestModel() {
		return model;
	}
}
