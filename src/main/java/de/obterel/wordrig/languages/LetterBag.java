/*
 * Walks a caller-supplied character list with a cursor and removes the peeked character from that
 * same list.
 */
package de.obterel.wordrig.languages;

import java.util.List;

public class LetterBag {
	
	private List<Character> letterBag;
	
	private int lastBagLetter = -1;

	public LetterBag(List<Character> bag) {
		letterBag = bag;
	}

	public Character peekBagLetter() {
		lastBagLetter++;
		if (lastBagLetter == letterBag.size()){
			lastBagLetter = -1;
			return null;//immer das ganze durchgehen bis null
		}
		return letterBag.get(lastBagLetter);
	}
	
	/**
	 * Needs a preceding non-null peek; afterwards peeking restarts at the front.
	 */
	public void takeBagLetter(){
		letterBag.remove(lastBagLetter);
		lastBagLetter = -1;
	}
}
