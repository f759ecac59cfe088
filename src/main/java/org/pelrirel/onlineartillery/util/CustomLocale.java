/*
 * Formats strings and upper-cases them with the English locale, so the output does not change with
 * the device locale (for example, decimal separators or locale-specific letter casing).
 */
package org.pelrirel.onlineartillery.util;

import java.util.Locale;

public class CustomLocale {
	public static String defaultFormat(String format) {
		return String.format(Locale.ENGLISH, format);
	}

	public static String defaultFormat(String format, Object... args) {
		return String.format(Locale.ENGLISH, format, args);
	}
	public static String toUpperCase(String str) {
		return str.toUpperCase(Locale.ENGLISH);
	}
}
