/*
 * Base for dialogs about a league change: it gives one leagues tab and a content group inset from
 * the dialog edges, and subclasses add Division views to that group through initDivision.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.pelrirel.onlineartillery.view.Division;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public abstract class LeagueChangeDialog extends AbstractDialog {

    private static final int LEFT_CONTENT_PADDING = 16;
    private static final int TOP_CONTENT_PADDING = 75;
    private static final int RIGHT_CONTENT_PADDING = 28;
    private static final int BOTTOM_CONTENT_PADDING = 10;
    protected Group content;

    public LeagueChangeDialog(DialogSize size) {
        super(size);
    }

    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer container = new TabButtonsContainer();
        container.addTab(getString("leaguesTab"), "tab_icon_leagues");
        return container;
    }

    @Override
    protected Actor initContent() {
        content = new Group();
        // content is moved 16 px from the left and 10 px from the bottom and made 28 px narrower
        // and 75 px shorter than the dialog; an 800 × 480 dialog gives a 772 × 405 area. The top
        // margin comes only from the height cut.
        content.setPosition(LEFT_CONTENT_PADDING, BOTTOM_CONTENT_PADDING);
        content.setSize(dialog.getWidth() - RIGHT_CONTENT_PADDING, dialog.getHeight() - TOP_CONTENT_PADDING);
        return content;
    }

    /**
     * Needs initContent to have run first, since content is set only there.
     */
    protected Division initDivision(int league, int stage) {
        Division divisionView = new Division(league, stage);
        content.addActor(divisionView);

        return divisionView;
    }
}
