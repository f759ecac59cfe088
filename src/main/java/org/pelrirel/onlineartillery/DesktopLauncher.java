package org.pelrirel.onlineartillery;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;

/**
 * Desktop start: the game without a platform listener, in a 1136x640 window, reading its assets as
 * internal files from the working directory (src/main/assets). The arguments are the game server's
 * dispatcher URL, the SmartFox host and its port; they are written to the game's preferences before
 * the game starts, so a run points at the servers they name.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Online Artillery";
		config.width = 1136;
		config.height = 640;
		config.resizable = false;

		if (args.length >= 3) {
			Preferences prefs = new LwjglPreferences("org.pelrirel.onlineartillery", config.preferencesDirectory);
			prefs.putString("php_production_url", args[0]);
			prefs.putString("smart_fox_production_url", args[1]);
			prefs.putInteger("smart_fox_port", Integer.parseInt(args[2]));
			prefs.flush();
		}
		new LwjglApplication(new OnlineArtilleryGame(), config);
	}
}
