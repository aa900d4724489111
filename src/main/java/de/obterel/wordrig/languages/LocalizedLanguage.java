/*
 * Turns a language's weighted letter table and dictionary file, both supplied by a subclass, into
 * the game's letter source, scorer and word checker. The constructor calls initializeCharMap,
 * builds running weight totals and per-letter scores, then loads the dictionary, so subclasses
 * must be ready to answer those abstract calls before their own constructor body runs. getLetter
 * and getLetterBag draw letters in proportion to weight, while getScore and isValidWord judge
 * played words. resetStatistics, addLetter and printStatistics compare the letters drawn with the
 * weights.
 */
package de.obterel.wordrig.languages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import de.obterel.wordrig.WordList;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.rendering.LevelRenderer;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class LocalizedLanguage {
	/**
	 * Built on the first call and reused after that, so languages a pack would add after the first
	 * call are not included.
	 */
	private static List<LanguageDefinition> allLanguages;
	
	public static List<LanguageDefinition> getAllLanguages() {
		if (allLanguages == null) {
			allLanguages = new ArrayList<LanguageDefinition>();
			allLanguages.add(English.definition);
			
			if (WordRig.wr.languagePack != null) {
				WordRig.wr.languagePack.addLanguages(allLanguages);
			}
		}
		
		return allLanguages;
	}
	
	/**
	 * Instantiates the first definition whose locale equals the argument. If reflection fails, the
	 * error is printed and the search goes on; with no match, a new English is returned.
	 */
	public static LocalizedLanguage getLanguageFromLocale(String locale) {
		for (LanguageDefinition lang: getAllLanguages()) {
			if (lang.locale.equals(locale)) {
				try {
					return lang.cls.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		
		return new English();
	}
	
	abstract void initializeCharMap(List<LetterInfo> charList);
	abstract String getDictionaryFilename();
	public abstract LevelRenderer getTutorial();
	public abstract String getLocale();
	
	protected class LetterInfo {
		boolean isVowel;
		char character;
		float weightSum;
		float weight;
		int score;
		
		public LetterInfo(char character, float weight, boolean isVowel) {
			this.character = character;
			this.weight = weight;
			this.isVowel = isVowel;
		}
		
		public LetterInfo(char character, float weight) {
			this.character = character;
			this.weight = weight;
			isVowel = false;
		}
	}
	
	protected final int MINLENGTH = 3;
	private Map<Character,LetterInfo> charMap;
	private WordList words;
	private List<LetterInfo> charList;	
	private float weightSum;
	private int letterCount;
	
	public LocalizedLanguage() {
		charMap = new HashMap<Character, LocalizedLanguage.LetterInfo>();
		charList = new ArrayList<LocalizedLanguage.LetterInfo>();
		
		// The subclass fills charList, and its order fixes the cumulative ranges that getLetter
		// walks.
		initializeCharMap(charList);
		
		float maxWeight = 0;
		weightSum = 0;
		
		for (LetterInfo ch: charList) {
			weightSum += ch.weight;
			
			if (ch.weight > maxWeight) {
				maxWeight = ch.weight; 
			}
			
			// Running total up to and including this letter: weights 2, 3, 5 give 2, 5, 10.
			ch.weightSum = weightSum;
			charMap.put(ch.character, ch);
		}
		
		// Set score based on weight
		for (LetterInfo ch: charList) {
			// Rarer letters score higher. With maxWeight 12, weight 12 gives sqrt(1.5) and scores
			// 1, and weight 1 gives sqrt(12.5) and scores 3. A ratio of 80.5 or more hits the cap
			// of 9.
			ch.score = Math.min((int)Math.sqrt((maxWeight/ch.weight)+0.5f), 9	);
		}
		
		initializeWords();
	}
	
	private void initializeWords() {
		try {
			FileHandle handle = Gdx.files.internal(getDictionaryFilename());
			words = new WordList();
			BufferedReader reader = handle.reader(65536, "UTF-8");
			
			for (String cWord = reader.readLine(); cWord != null; cWord = reader.readLine()) {
				// Lines shorter than MINLENGTH are dropped.
				if (cWord.length() >= MINLENGTH) {
					words.add(cWord);
				}
			}
			
			reader.close();
		} catch (Exception e) {
			// After an exception, words keeps whatever was added before it.
			Gdx.app.error("LocalizedLanguage", "initializeWords error: " + e.getMessage());
			return;
		}
	}

	/**
	 * A '.' in pattern matches any character, other positions must be equal, and the lengths must
	 * agree: "c.t" matches "cat" but not "cart".
	 */
	public static boolean matches(String pattern, String word) {
		int len = pattern.length();

		if (pattern.length() != word.length()) {
			return false;
		}

		for (int i = 0; i < len; i++) {
			char c = pattern.charAt(i);
			if (c != '.' && c != word.charAt(i)) {
				return false;
			}
		}

		return true;
	}
	
	public List<String> getMatches(String word) {
		return words.getMatches(word);
	}
	
	public boolean isVowel(char character) {
		// '.' counts as a vowel here and scores 0 in getScore, in line with its wildcard role in
		// matches.
		if (character == '.') return true;
		
		return charMap.get(character).isVowel;
	}
	
	public int getScore(char character) {
		if (character == '.') return 0;
		
		LetterInfo ch = charMap.get(character);
		return ch.score;
	}

	public int getScore(String word) {
		int score = 0;

		int len = word.length();
		for (int i = 0; i < len; i++) {
			score += getScore(word.charAt(i));
		}

		// The letter sum is scaled by 10 and by sqrt(length/3). "cat" with scores 1, 3, 1 gives
		// 5*10*1 = 50; a six-letter word with the same sum gets 70.
		score = (int)(score*10.0f*Math.sqrt(len/3.0f));
		
		return score;
	}
	
	public char getLetter(Random r) {
		// Picks the first letter whose running total exceeds a uniform value in [0, weightSum).
		// With totals 2, 5, 10, a value of 4 gives the second letter. The final return covers the
		// case where no total is greater.
		float value = r.nextFloat();
	
		value *= this.weightSum;
		
		for (LetterInfo ch: charList) {
			if (ch.weightSum > value) {
				return ch.character;
			}
		}
		
		return charList.get(charList.size()-1).character;
	}
	
	public boolean isValidWord(String word) {
		String wordT = words.contains(word);
		
		if (wordT != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public LetterBag getLetterBag(int count, Random seededRand) {
		List<Character> letterBag = new LinkedList<Character>();
		List<Character> letterBagChars = new LinkedList<Character>();
		
		int addedLetters = 0;
		for (LetterInfo ch: charList) {
			// Each letter gets its floor share of count, but at least one: count 4 with weights 8,
			// 1, 1 gives 3, 1, 1, which is 5 letters.
			int lcount = (int)((count*ch.weight)/weightSum);
			if (lcount == 0) {
				lcount = 1;
			}
			
			for (int i = 0; i < lcount; i++) {
				letterBag.add(ch.character);
			}
			
			letterBagChars.add(ch.character);
			
			addedLetters += lcount;
		}
		
		// A shortfall left by rounding down is filled with one each of distinct letters, in a
		// seeded random order.
		Collections.shuffle(letterBagChars, seededRand);
		
		while (addedLetters < count) {
			letterBag.add(letterBagChars.remove(0));
			addedLetters++;
		}

		Collections.shuffle(letterBag, seededRand);
		
		// Remove surplus letters from the shuffled bag
		while (addedLetters > count) {
			// Removing after the shuffle takes random letters, so in the 8, 1, 1 example any one
			// of the five can go.
			letterBag.remove(0);
			addedLetters--;
		}		
		
		return new LetterBag(letterBag);		
	}
	
	private Map<Character, Integer> letterFreq = new HashMap<Character, Integer>();
	
	public void resetStatistics() {
		letterCount = 0;
		letterFreq.clear();
	}
	
	public void addLetter(Character chr) {
		Integer freq = letterFreq.get(chr);
		
		if (freq == null) {
			letterFreq.put(chr, 1);
		} else {
			letterFreq.put(chr, freq+1);
		}
		
		letterCount++;
	}

	public void printStatistics() {
		float devSum = 0;
		
		Gdx.app.log("stat", "Character distribution:");
		Gdx.app.log("stat", "===================================");
		
		for (LetterInfo ch: charList) {
			// The expected count is the letter's weight share of letterCount, cut to one decimal.
			// devSum adds up the absolute gaps to the observed counts.
			float fExpected = (ch.weight/weightSum) * letterCount;
			fExpected = (int)(fExpected*10)/10f;
			Integer actual = letterFreq.get(ch.character);
			if (actual == null) {
				actual = 0;
			}
			
			float dev = Math.abs(fExpected-actual);
			devSum += dev;
			
			String log = ch.character + "\t" + fExpected + "\t" + actual;
			Gdx.app.log("stat", log);			
		}
		
		Gdx.app.log("stat", "");
		Gdx.app.log("stat", "Overal deviation: "+devSum);
	}		
}
