/*
 * Contract for dialogs that can be closed on request and that report opening and closing to a
 * lifecycle handler.
 */
package org.pelrirel.onlineartillery.view.dialog;

import com.badlogic.gdx.utils.Disposable;

public interface IDialog extends Disposable {
	
	void closeDialog();
	
	void addDialogLifecycleHandler(DialogLifecycleHandler handler);

	public interface DialogLifecycleHandler{
		void onDialogOpen();
		void onDialogClosed(IDialog d);
	}
}
