package de.obterel.wordrig.languages;

import java.util.List;

/**
 * Adds the languages offered beside English.
 */
public interface ILanguagePack {
	void addLanguages(List<LanguageDefinition> languages);
}
