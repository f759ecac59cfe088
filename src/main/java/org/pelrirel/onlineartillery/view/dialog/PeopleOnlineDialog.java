/*
 * Shows a small dialog with one tab holding a PeopleOnlineTabGroup and a close button.
 * updateStatus passes network status changes to that group, and dispose releases it after the base
 * dialog.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.view.PeopleOnlineTabGroup;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class PeopleOnlineDialog extends AbstractDialog<BaseResponse> {

    private static final String ICON_PATHNAME = "tab_icon_people_online";

    /**
     * Kept so that updateStatus and dispose can reach the group made in initContent.
     */
    private PeopleOnlineTabGroup peopleOnline;

    public PeopleOnlineDialog() {
        super(DialogSize.SMALL);
        addCloseDialogButton();
    }

    @Override
    protected TabButtonsContainer setTabs() {
        TabButtonsContainer tabsContainer = new TabButtonsContainer();
        tabsContainer.addTab(getString("peopleOnlineTab"), ICON_PATHNAME);
        return tabsContainer;
    }

    @Override
    protected Actor initContent() {
        peopleOnline = new PeopleOnlineTabGroup();

        return peopleOnline;
    }

    @Override
    public void dispose() {
        super.dispose();
        peopleOnline.dispose();
    }

    public void updateStatus(int networkStatus) {
        peopleOnline.updateNetworkStatus(networkStatus);
    }
}
