// Stand-in for the store's games service (sign-in and achievements), which can't be had here: it
// signs the player in with the first account of the device (AccountManager) and keeps the
// achievements unlocked and the steps incremented in its own preferences.
package org.pelrirel.onlineartillery.standin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.UUID;

public class GamesSignInStandIn {

	public static final String PREFERENCES = "games-standin";
	public static final String UNLOCKED = "unlocked:";
	public static final String STEPS = "steps:";

	private final Context context;
	private volatile boolean finished;
	private Account account;

	public GamesSignInStandIn(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Reports sign-in finished, whether or not the device has an account. */
	public void signIn() {
		Account[] accounts = AccountManager.get(context).getAccounts();
		account = accounts.length > 0 ? accounts[0] : null;
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isSignedIn() {
		return account != null;
	}

	/** "" while no one is signed in, as the game sends it as a request parameter. */
	public String getEmail() {
		return isSignedIn() ? account.name : "";
	}

	public String getPlayerName() {
		return isSignedIn() ? account.name.split("@")[0] : "";
	}

	public String getPlayerId() {
		return isSignedIn() ? "g:" + UUID.nameUUIDFromBytes(account.name.getBytes()) : null;
	}

	/**
	 * The player's picture, served by the stand-in game server the app's "php_production_url"
	 * names (the games service's image host can't be had); null while no one is signed in.
	 */
	public String getIconUrl() {
		String server = context.getSharedPreferences("org.pelrirel.onlineartillery", Context.MODE_PRIVATE)
				.getString("php_production_url", null);
		if (!isSignedIn() || server == null) {
			return null;
		}
		Uri uri = Uri.parse(server);
		return uri.getScheme() + "://" + uri.getAuthority() + "/avatar/" + Math.abs(account.name.hashCode()) + ".png";
	}

	public void unlockAchievement(String id) {
		preferences().edit().putBoolean(UNLOCKED + id, true).apply();
	}

	public void incrementAchievement(String id, int steps) {
		SharedPreferences prefs = preferences();
		prefs.edit().putInt(STEPS + id, prefs.getInt(STEPS + id, 0) + steps).apply();
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
