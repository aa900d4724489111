/*
 * Decides which level indices are locked, based on the highest completed level kept in
 * preferences; completing level n opens levels up to n+2.
 */
package de.obterel.wordrig;

public class LevelAccess {
	// levels below FIRSTLOCKEDLEVEL are unlocked
	public int FIRSTLOCKEDLEVEL = 3;
	
	public LevelAccess() {
		int highestCompletedLevel;
		if(WordRig.wr.prefs.contains("HIGHESTCOMPLETEDLEVEL"))
			highestCompletedLevel = WordRig.wr.prefs.getInteger("HIGHESTCOMPLETEDLEVEL");
		else
			highestCompletedLevel = -1;
		// With no record this gives 2, so only levels 0 and 1 are open; levelCompleted only ever
		// raises the lock.
		FIRSTLOCKEDLEVEL = highestCompletedLevel+3;
	}
	
	public boolean isLocked(int index) {
		if(index >= FIRSTLOCKEDLEVEL)
			return true;
		return false;
	}
	
	public void levelCompleted(int level) {
		synchronized(this) {
			int newLock = level+3;
			
			if(newLock > FIRSTLOCKEDLEVEL) {
				FIRSTLOCKEDLEVEL = newLock;
				WordRig.wr.prefs.putInteger("HIGHESTCOMPLETEDLEVEL", level);
			}
		}
	}
}
