/*
 * Builds the game with MainActivity's PlatformListener and lets the libGDX backend create the view
 * for it. It then reports the game to the activity so billing can start.
 */
package org.pelrirel.onlineartillery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import org.pelrirel.onlineartillery.custom.CustomAndroidFragmentApplication;

/**
 * Runs the libGDX game in MainActivity's game_container, with the activity's PlatformListener.
 */
public class OnlineArtilleryFragment extends CustomAndroidFragmentApplication {

	public static final String TAG = OnlineArtilleryFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This fragment is hosted only by MainActivity; the cast gives access to its listener and
		// to onGameCreated.
		MainActivity activity = (MainActivity) getActivity();
		OnlineArtilleryGame game = new OnlineArtilleryGame(activity.getPlatformListener());
		View view = initializeForView(game, new AndroidApplicationConfiguration());
		// Reported after initializeForView, so the game is fully set up before billing is tried.
		activity.onGameCreated(game);
		return view;
	}
}
