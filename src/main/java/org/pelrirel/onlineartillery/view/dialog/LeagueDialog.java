/*
 * Big single-tab dialog that shows the leagues overview, built from LeagueGroup's current division
 * type and stage. The tab icon switches to the tournament icon when isTournament is set.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.view.LeagueGroup;
import org.pelrirel.onlineartillery.view.LeaguesGroup;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class LeagueDialog extends AbstractDialog<BaseResponse> {

    private boolean isTournament;

    public LeagueDialog(boolean isTournament) {
        super(DialogSize.BIG);
        addCloseDialogButton();
        this.isTournament = isTournament;
    }

    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer tabsContainer = new TabButtonsContainer();
        String path = "tab_icon_leagues";
        if (isTournament) {
            path = "tab_icon_tournament";
        }

        tabsContainer.addTab(getString("leaguesTab"), path);
        return tabsContainer;
    }

    @Override
    protected Actor initContent() {
        return new LeaguesGroup(LeagueGroup.getDivisionType(), LeagueGroup.getDivisionStage());
    }

    /**
     * Left empty, so a tab update leaves the content as initContent built it.
     */
    @Override
    protected void updateView(int tabIndex) {

    }
}
