/*
 * Resolves a tactic card's localized title and description by formatting the tactic id into the
 * keys "tacticTitle%d" and "tacticDescription%d" and looking them up in LocalizationManager; for
 * example, id 3 gives "tacticTitle3".
 */
package org.pelrirel.onlineartillery.util.view;

import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.LocalizationManager;

public class CardUtil {

	public static String getName(int tacticId) {
		String key = CustomLocale.defaultFormat("tacticTitle%d", tacticId);
		return LocalizationManager.getInstance().getString(key);
	}

	public static String getCardDescription(int tacticId) {
		String key = CustomLocale.defaultFormat("tacticDescription%d", tacticId);
		return LocalizationManager.getInstance().getString(key);
	}
}
