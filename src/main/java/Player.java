/**
 * Declares, without implementing, what each player type provides: resetting, placing, removing and
 * clearing guessed crests by position, hit and matched-crest counts, and its CrestModel.
 * MAX_UNSUPPORT is a mutable static shared by all players, starting at 200.
 */
public abstract class Player
{
	public static int MAX_UNSUPPORT = 200;
	public abstract void resetPlayer();
	public abstract int[] getCrestGuess();
	public abstract int matchCrest(int index, int shift);
	public abstract boolean setGuessCrest(int position, int crestType);
	public abstract void removeGuessCrest(int position);
	public abstract void resetGuess();
	public abstract void addMatchedCrest();
	public abstract int getMatchedCrest();
	public abstract boolean isAllGuessCrestSet();
	public abstract int getDirectHit();
	public abstract int getIndirectHit();
	public abstract int getSupportUN();
	public abstract CrestModel getCrestModel();
}
