/*
 * Lists the supported languages, each with a language code, a country code and the base path of
 * its bundle.
 */
package org.pelrirel.onlineartillery.util;

public enum Languages {
	ENGLISH("en", "GB", "languages/language"), 
	GERMAN("de", "DE", "languages/language_de");
	
	private String languageCode;
	private String countryCode;
	private String path;

	private Languages(String languageCode, String countryCode, String path) {
		this.languageCode = languageCode;
		this.countryCode = countryCode;
		this.path = path;
	}
	
	public String languageCode() {
		return languageCode;
	}
	
	public String countryCode() {
		return countryCode;
	}
	
	public String path() {
		return path;
	}
	
	/**
	 * Matches on the language code exactly and case-sensitively. For example, "de" gives GERMAN,
	 * while "DE", "GB" or null fall through to ENGLISH.
	 */
	public static Languages getLanguage(String languageCode) {
		for (Languages lang : Languages.values()) {
			if (lang.languageCode.equals(languageCode)) {
				return lang;
			}
		}
		return ENGLISH;
	}
}
