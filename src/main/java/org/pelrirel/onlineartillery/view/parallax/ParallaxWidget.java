/*
 * Builds the whole background from layers 1 to MAX_LAYER_COUNT, added in order so each child's
 * index is its layer number minus one. It updates the tournament image of layers 3 and 6 from the
 * stored tournamentId, and any non-zero id counts as a tournament.
 */
package org.pelrirel.onlineartillery.view.parallax;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;

import org.pelrirel.onlineartillery.util.PreferencesManager;

public class ParallaxWidget extends Group {

    public static final int MAX_LAYER_COUNT = 7;

    public ParallaxWidget() {
	for (int i = 1; i <= MAX_LAYER_COUNT; i++) {
	    addActor(new ParallaxLayer(i));
	}
    }

    public void updateTournamentImages() {
    	int tournamentId = PreferencesManager.getInstance().getInteger("tournamentId");
	boolean tournament = tournamentId != 0;

	SnapshotArray<Actor> layers = super.getChildren();

	// children at indices 2 and 5 are layers 3 and 6
	updateLayerImage(tournament, layers.get(2));
	updateLayerImage(tournament, layers.get(5));
    }

    private void updateLayerImage(boolean tournament, Actor actor) {
	// Children that are not layers are skipped and left unchanged.
	if (actor instanceof ParallaxLayer) {

	    ParallaxLayer parallaxLayer = (ParallaxLayer) actor;

	    parallaxLayer.setImageTournament(tournament);
	}
    }

}
