/*
 * Lays tabs out left to right, each overlapping the previous one by 35 units, and reports clicks
 * to a listener through a single click listener that hit-tests the container. A click only
 * notifies the listener. The caller decides whether to call setActiveTab, which swaps backgrounds
 * and moves the chosen tab to the top of the child order so it draws over, and is hit before, the
 * neighbours it overlaps. Tab indices are list positions, assigned in the order tabs are added.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;

public class TabButtonsContainer extends Group {

	private static final float TAB_HORIZONTAL_MARGIN_FIX = 35;

	private static final int NO_ACTIVE_TAB = -1;

	private OnTabChangedListener listener;
	private int activeTabIndex = NO_ACTIVE_TAB;
	private ArrayList<TabButton> tabButtons;

	public TabButtonsContainer() {
		tabButtons = new ArrayList<TabButton>();
		setHeight(TabButton.TAB_BUTTON_HEIGHT);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// hit gets coordinates local to this group and checks children topmost first;
				// since a tab's parts are untouchable it returns the TabButton, and where tabs
				// overlap the active tab wins.
				Actor tab = hit(x, y, true);
				if (tab != null && tab instanceof TabButton) {
					if (listener != null) {
						int clickedTabIndex = ((TabButton) tab).getTabIndex();
						listener.tabChanged(clickedTabIndex);
					}
				}
			}
		});
	}

	public TabButtonsContainer addTab(String tabText) {
		return addTab(tabText, null);
	}

	public TabButtonsContainer addTab(String title, String imagePath) {
		int index = tabButtons.size();
		TabButton tab = new TabButton(title, imagePath, index);
		if (index > 0) {
			TabButton previousButton = getTabButton(index - 1);
			// Example: a first tab 220 wide at x 0 has its right edge at 220, so the second tab
			// starts at 185.
			tab.setX(previousButton.getRight() - TAB_HORIZONTAL_MARGIN_FIX);
		}

		tabButtons.add(tab);
		addActor(tab);

		return this;
	}

	public void updateTabButton(int index, String tabTitle, String imageId) {
		if (getTabsCount() > index) {
			TabButton button = getTabButton(index);
			if (button != null) {
				button.updateTab(tabTitle, imageId);
				// Only this tab's x is recomputed; tabs after it keep their positions even if this
				// one's width changed.
				if (index > 0) {
					TabButton previousButton = getTabButton(index - 1);
					button.setX(previousButton.getRight() - TAB_HORIZONTAL_MARGIN_FIX);
				}
			}
		}
	}

	public void setActiveTab(int tabIndex) {
		// NO_ACTIVE_TAB means no tab has been activated yet, so there is no background to reset.
		if (activeTabIndex != NO_ACTIVE_TAB) {
			getTabButton(activeTabIndex).changeTabBackground(false);
		}

		activeTabIndex = tabIndex;
		TabButton newActiveTab = getTabButton(tabIndex);
		newActiveTab.changeTabBackground(true);
		newActiveTab.setZIndex(getChildren().size - 1);
	}

	public TabButton getTabButton(int index) {
		return tabButtons.get(index);
	}

	/**
	 * tabIndex is used as the list index, so a missing tab throws instead of returning null. With
	 * keepPreviousValue, count is ignored and the shown value drops by one; reaching 0 hides the
	 * badge.
	 */
	public void setTabUnseenContainer(int tabIndex, int count,
			boolean keepPreviousValue) {
		if (hasTabs()) {
			TabButton tab = getTabButton(tabIndex);
			if (tab != null) {
				if (keepPreviousValue) {
					// A tab without a badge reads 0 here, giving -1, which showUnseen treats as
					// hide, so no badge is created.
					int unseenValue = tab.getUnseenValue() - 1;
					tab.showUnseen(unseenValue);
				} else {
					tab.showUnseen(count);
				}
			}
		}
	}

	public int getActiveTab() {
		return activeTabIndex;
	}

	public boolean hasTabs() {
		return tabButtons.size() > 0;
	}

	public int getTabsCount() {
		return tabButtons.size();
	}

	public void setOnTabClickedListener(OnTabChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTabChangedListener {
		void tabChanged(int tabNumber);
	}
}
