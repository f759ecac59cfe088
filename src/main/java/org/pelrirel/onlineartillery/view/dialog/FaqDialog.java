/*
 * Shows a dialog with one FAQ tab whose scrollable content is a column of eight FaqGroup entries,
 * each with 30 px of padding below. Clicking an entry calls its changeBar and then marks both the
 * table and the scroll pane for a new layout.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.pelrirel.onlineartillery.view.FaqGroup;
import org.pelrirel.onlineartillery.view.TabButtonsContainer;

public class FaqDialog extends AbstractShopDialog {

	private Table table;

	public FaqDialog(DialogSize size) {
		super(size);
		addCloseDialogButton();
	}

	@Override
	protected TabButtonsContainer setTabs() {
		TabButtonsContainer tabButtonsContainer = new TabButtonsContainer();
		tabButtonsContainer.addTab(getString("FAQ"), "tab_icon_faq");
		return tabButtonsContainer;
	}

	@Override
	protected Table getScrollPaneView(float scrollWidth, float scrollHeight) {
		return getTable();
	}

	private Table getTable() {
		table = new Table();
		table.top().left();
		table.padLeft(30).padTop(30);
		// Entries are numbered 1 to 8, because FaqGroup gets i + 1 and not the zero-based index.
		for (int i = 0; i < 8; i++) {
			FaqGroup faqGroup = new FaqGroup(i + 1);
			faqGroup.setClickListener(getClickListener(faqGroup));
			table.add(faqGroup).padBottom(30);
			table.row();
		}
		return table;
	}


	@Override
	protected void updateView(int pageIndex) {
		super.updateView(pageIndex);
	}
	
	private ClickListener getClickListener(final FaqGroup faqGroup) {
		return new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				faqGroup.changeBar();
				// Plain invalidate, unlike invalidateHierarchy, marks only the one widget, so the
				// table and the pane that holds it are marked separately. The cast assumes
				// contentView is a ScrollPane when the click happens.
				table.invalidate();
				((ScrollPane) contentView).invalidate();
			};
		};
	}
}
