/*
 * Language pack offering German alone, appended to whatever list the caller passes in.
 */
package de.obterel.wordrig.languages;

import java.util.List;

public class AllLanguages implements ILanguagePack {

	@Override
	public void addLanguages(List<LanguageDefinition> languages) {
		languages.add(Deutsch.definition);
	}
}
