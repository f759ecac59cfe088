/*
 * Shows a small dialog with one leagues-icon tab holding a PointsInfoGroup and a close button.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.view.PointsInfoGroup;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class PointsInfoDialog extends AbstractDialog<BaseResponse> {


    public PointsInfoDialog() {
        super(DialogSize.SMALL);
        addCloseDialogButton();
    }

    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer tabsContainer = new TabButtonsContainer();
        String path = "tab_icon_leagues";
        tabsContainer.addTab(getString("pointsInfoTab"), path);
        return tabsContainer;
    }

    @Override
    protected Actor initContent() {
        // The group is not stored, so this dialog does not dispose it itself.
        return new PointsInfoGroup();
    }

    /**
     * Left empty: the dialog's one tab never needs to change its view.
     */
    @Override
    protected void updateView(int activeTab) {

    }
}
