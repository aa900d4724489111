/*
 * English language: letter weights and vowel flags for the 26 plain letters, the English
 * dictionary and tutorial, and the "en" code stored in the preference.
 */
package de.obterel.wordrig.languages;

import de.obterel.wordrig.rendering.LevelRenderer;

import java.util.List;

public class English extends LocalizedLanguage {
	public static final LanguageDefinition definition = new LanguageDefinition("English", "en", English.class);

	/**
	 * Weights are the letters' frequencies in English text, in percent.
	 */
	@Override
	void initializeCharMap(List<LetterInfo> charList) {
		// Only a, e, i, o and u pass true as the vowel flag; y does not.
		charList.add(new LetterInfo('a', 8.17f, true));
		charList.add(new LetterInfo('b', 1.49f));
		charList.add(new LetterInfo('c', 2.78f));
		charList.add(new LetterInfo('d', 4.25f));
		charList.add(new LetterInfo('e', 12.70f, true));
		charList.add(new LetterInfo('f', 2.23f));
		charList.add(new LetterInfo('g', 2.02f));
		charList.add(new LetterInfo('h', 6.09f));
		charList.add(new LetterInfo('i', 6.97f, true));
		charList.add(new LetterInfo('j', 0.15f));
		charList.add(new LetterInfo('k', 0.77f));
		charList.add(new LetterInfo('l', 4.03f));
		charList.add(new LetterInfo('m', 2.41f));
		charList.add(new LetterInfo('n', 6.75f));
		charList.add(new LetterInfo('o', 7.51f, true));
		charList.add(new LetterInfo('p', 1.93f));
		charList.add(new LetterInfo('q', 0.10f));
		charList.add(new LetterInfo('r', 5.99f));
		charList.add(new LetterInfo('s', 6.33f));
		charList.add(new LetterInfo('t', 9.06f));
		charList.add(new LetterInfo('u', 2.76f, true));
		charList.add(new LetterInfo('v', 0.98f));
		charList.add(new LetterInfo('w', 2.36f));
		charList.add(new LetterInfo('x', 0.15f));
		charList.add(new LetterInfo('y', 1.97f));
		charList.add(new LetterInfo('z', 0.07f));
	}

	@Override
	String getDictionaryFilename() {
		// LanguageTest expects "doors" to be a word under English and "dachs" only under German,
		// so the two dictionaries differ.
		return "data/dictionary-en.txt";
	}

	@Override
	public LevelRenderer getTutorial() {
		return new EnglishLevelTutorial();
	}

	@Override
	public String getLocale() {
		// The same string as the definition's, so the stored preference and this object agree.
		return definition.locale;
	}
}
