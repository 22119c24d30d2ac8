import java.util.Random;
import java.util.Vector;

/**********************************************
 * The class that represents the model of the
 * CPU in the BlockBattle game.
 **********************************************/
public class AIPlayer extends Player {

	private CrestModel model = new CrestModel(),
			guess = new CrestModel();

	private int directHit = 0,
		indirectHit = 0,
		supportUN = 0,
		swapmethod = 0;
	private static final Integer[] crests = {
		new Integer(0),
		new Integer(1),
		new Integer(2),
		new Integer(3),
		new Integer(4),
		new Integer(5),
		new Integer(6),
		new Integer(7),
		new Integer(8),
		new Integer(9)
		};
	private static final int[] availablePos = {
		2,
		4,
		8,
		16,
		32
	};
	private Vector guessCrests = new Vector();
	/**
	 * Each crestCheck entry is a bitmask of the positions where that crest was guessed, using
	 * availablePos bits. A crest whose mask equals availableChecker is left out of new guesses.
	 */
	private int[] tempGuess = new int[5],
		crestCheck = new int[10];
	private int availableChecker = 0,
		maxBuilding = 0,
		maxCrest = 0;
	private BattleModel bm;
	private Random rnd = new Random(System.currentTimeMillis());

	private int getRandom(int bound) {
		// The remainder can be negative, so abs keeps the result in 0..bound-1.
		return Math.abs(rnd.nextInt() % bound);
	}
	
	/**
	 * Add the size of the matched crest
	 * in the model.
	 */
	public void addMatchedCrest() {
		model.addMatchedCrest();
	}

	public int[] getCrestGuess() {
		return guess.getCrests();
	}

	/**
	 * The model of this player.
	 */
	public CrestModel getCrestModel() {
		return model;
	}
	
	public int getDirectHit() {
		return directHit;
	}

	public int getIndirectHit() {
		return indirectHit;
	}

	public int getMatchedCrest() {
		return model.getMatchedCrest();
	}

	public int getSupportUN() {
		return supportUN;
	}

	/**
	 * When the crests set as a guess
	 * for each building are all set.
	 * This method does not have to
	 * match all the crests set.
	 **/
	public boolean isAllGuessCrestSet() {
		return guess.isCrestAllSet();
	}
	
	/**
	 * Returns the match status of the crest
	 * in the crest table at given indices.
	 */
	public int matchCrest(int crest, int index) {
		int code = BattleModel.getModel().getOpCrestModel().matchCrest(crest, index);
		switch (code) {
			case CrestModel.CREST_NON_EXIST :
				supportUN -= 10;
				break;
			case CrestModel.CREST_MISPLACED :
				indirectHit++;
				supportUN -= 5;
				break;
			case CrestModel.CREST_MATCHED :
				// Marks the crest as tried everywhere, so resetGuess keeps it out of the pool.
				crestCheck[crest] = availableChecker;
				directHit++;
				break;
			default :
				break;
		}
		
		return code;
	}

	public void removeGuessCrest(int crest) {
		guess.removeCrest(crest);
	}

	public void resetGuess() {
		directHit = 0;
		guess.resetModel();
		
		guessCrests.removeAllElements();
		for(int i=0; i<maxCrest+1; i++) {
			if(isCrestAvailable(i))
				guessCrests.addElement(crests[i]);
		}
				
		for(int i=0; i<maxBuilding; i++) {
			tempGuess[i] = bm.getLastSet(i);
			
			// A value of -1 means nothing was set there; set crests leave the pool so random picks
			// skip them.
			if(tempGuess[i] != -1)
				guessCrests.removeElement(crests[tempGuess[i]]);
		}
		
		// Without indirect hits each unbroken building gets a fresh crest. Otherwise the last
		// guess is rearranged, alternating reversal and pairwise swaps.
		if(indirectHit == 0) {
			for(int i=0; i<maxBuilding; i++) {
				if(!bm.isCrestBroken(i))
					tempGuess[i] = createRandomCrest(i);
			}
		} else {
			if(swapmethod == 0) {
				swapOut(0,maxBuilding-1);
				swapmethod = 1;
			} else {
				swapForward(0,1);
				swapmethod = 0;
			}
		}
		
		indirectHit = 0;
		
		for(int i=0; i<maxBuilding; i++) {
			int crest = tempGuess[i];
			bm.setGuessCrest(crest, i);
			crestCheck[crest] = crestCheck[crest] | availablePos[i];
		}
		
	}
	
	private int createRandomCrest(int bindex) {
		int index = getRandom(guessCrests.size());
		int crest = ((Integer) guessCrests.elementAt(index)).intValue();
		guessCrests.removeElement(crests[crest]);

		// A crest already tried at this building is set aside while another is drawn, then put back
		// in the pool. When every crest left was tried here, the last one drawn is taken.
		if((crestCheck[crest] & availablePos[bindex]) == 0 || guessCrests.isEmpty())
			return crest;
		int other = createRandomCrest(bindex);
		guessCrests.addElement(crests[crest]);
		return other;
	}

	private boolean isCrestAvailable(int crest) {
		if (crestCheck[crest] == availableChecker)
			return false;
		else
			return true;
	}

	public void resetPlayer() {
		directHit = 0;
		indirectHit = 0;
		swapmethod = 0;
		
		bm = BattleModel.getModel();
		
		maxBuilding = bm.getCrestLength();
		maxCrest = bm.getMaxCrest();
		supportUN = MAX_UNSUPPORT;
		
		model.resetModel();
		
		availableChecker = 0;
		for(int i=0; i<crestCheck.length; i++)
			crestCheck[i] = 0;
		
		guessCrests.removeAllElements();
		for(int i=0; i<maxCrest+1; i++)
			guessCrests.addElement(crests[i]);

		for(int i=0; i<maxBuilding; i++) {
			// With five buildings the mask becomes 2|4|8|16|32 = 62. Drawing without putting back
			// gives the model distinct crests, so maxCrest+1 must be at least maxBuilding.
			availableChecker = availableChecker | availablePos[i];
			model.setCrest(createRandomCrest(i),i);
		}
	}

	/**
	 * Set the guess crest in the table
	 * at given index.
	 *
	 * @param crest the crest to guess.
	 * @param index the index at which the
	 * crest is set.
	 *
	 * @return true if the crest was set successfully.
	 * false otherwise.
	 */
	public boolean setGuessCrest(int crest, int index) {
		return guess.setCrest(crest, index);
	}
	
	/**
	 * Reverses unbroken buildings from both ends inward; an odd middle one gets a new random
	 * crest.
	 */
	private void swapOut(int start, int end) {
		if(bm.isCrestBroken(start)) {
			start++;
			swapOut(start,end);
		} else if(bm.isCrestBroken(end)) {
			end--;
			swapOut(start, end);
		} else if(start == end) {
			tempGuess[start] = createRandomCrest(start);
			return;
		} else if(start > end) {
			return;
		} else {
			if(!isCrestAvailable(tempGuess[start]))
				tempGuess[start] = createRandomCrest(start);

			if(!isCrestAvailable(tempGuess[end]))
				tempGuess[end] = createRandomCrest(end);		
							
			int temp = tempGuess[end];
			tempGuess[end] = tempGuess[start];
			tempGuess[start] = temp;
		
			start++; end--;
			swapOut(start, end);
		}
	}
	
	private void swapForward(int start, int end) {
		if(start == maxBuilding-1 && end == maxBuilding)
			return;
		
		if(end >= maxBuilding && start < end)
			return;
		
		if(bm.isCrestBroken(start)) {
			start++;
			end++;
			swapForward(start, end);
		} else if(bm.isCrestBroken(end)) {
			end++;
			swapForward(start,end);
		} else {
			if(!isCrestAvailable(tempGuess[start]))
				tempGuess[start] = createRandomCrest(start);

			if(!isCrestAvailable(tempGuess[end]))
				tempGuess[end] = createRandomCrest(end);
							
			int temp = tempGuess[end];
			tempGuess[end] = tempGuess[start];
			tempGuess[start] = temp;

			end++;
			// end++ passes the value before incrementing, so after swapping (0,1) the next pair is
			// (2,3).
			swapForward(end++, end);
		}
	}
}
