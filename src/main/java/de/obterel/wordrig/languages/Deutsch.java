/*
 * German language: letter weights and vowel flags, the German dictionary file and tutorial, and
 * the "de" code that the language menu and the stored preference compare.
 */
package de.obterel.wordrig.languages;

import de.obterel.wordrig.rendering.LevelRenderer;

import java.util.List;

public class Deutsch extends LocalizedLanguage {
	public static final LanguageDefinition definition = new LanguageDefinition("Deutsch", "de", Deutsch.class);

	/**
	 * Weights are the letters' frequencies in German text, in percent.
	 */
	@Override
	void initializeCharMap(List<LetterInfo> charList) {
		// The third argument is true on the vowels only, here a, e, i, o, u and the three umlauts,
		// which count as letters of their own.
		charList.add(new LetterInfo('a', 6.51f, true));
		charList.add(new LetterInfo('b', 1.89f));
		charList.add(new LetterInfo('c', 3.06f));
		charList.add(new LetterInfo('d', 5.08f));
		// LanguageTest expects the rare ü (0.65) to score above e (17.40), the most frequent
		// letter in this table.
		charList.add(new LetterInfo('e', 17.40f, true));
		charList.add(new LetterInfo('f', 1.66f));
		charList.add(new LetterInfo('g', 3.01f));
		charList.add(new LetterInfo('h', 4.76f));
		charList.add(new LetterInfo('i', 7.55f, true));
		charList.add(new LetterInfo('j', 0.27f));
		charList.add(new LetterInfo('k', 1.21f));
		charList.add(new LetterInfo('l', 3.44f));
		charList.add(new LetterInfo('m', 2.53f));
		charList.add(new LetterInfo('n', 9.78f));
		charList.add(new LetterInfo('o', 2.51f, true));
		charList.add(new LetterInfo('p', 0.79f));
		charList.add(new LetterInfo('q', 0.02f));
		charList.add(new LetterInfo('r', 7.00f));
		charList.add(new LetterInfo('s', 7.27f));
		charList.add(new LetterInfo('t', 6.15f));
		charList.add(new LetterInfo('u', 4.35f, true));
		charList.add(new LetterInfo('v', 0.67f));
		charList.add(new LetterInfo('w', 1.89f));
		charList.add(new LetterInfo('x', 0.03f));
		charList.add(new LetterInfo('y', 0.04f));
		charList.add(new LetterInfo('z', 1.13f));
		charList.add(new LetterInfo('ä', 0.54f, true));
		charList.add(new LetterInfo('ö', 0.30f, true));
		charList.add(new LetterInfo('ü', 0.65f, true));
	}

	@Override
	String getDictionaryFilename() {
		return "data/dictionary-de.txt";
	}

	@Override
	public LevelRenderer getTutorial() {
		// A new tutorial object on every call, not a shared one.
		return new DeutschLevelTutorial();
	}

	@Override
	public String getLocale() {
		// Returning the definition's code keeps it equal to the string LanguageMenu compares when
		// it checks the current language's button.
		return definition.locale;
	}
}
