package de.obterel.wordrig.languages;

/**
 * name is what the language menu shows; locale is the language code stored in the "locale"
 * preference.
 */
public class LanguageDefinition {
	public String name;
	public String locale;
	public Class<? extends LocalizedLanguage> cls;

	public LanguageDefinition(String name, String locale, Class<? extends LocalizedLanguage> cls) {
		this.name = name;
		this.locale = locale;
		this.cls = cls;
	}
}
