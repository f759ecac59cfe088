/*
 * Table whose dispose releases every cell actor that implements Disposable, without removing those
 * actors from the table.
 */
package org.pelrirel.onlineartillery.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class DisposableTable extends Table implements Disposable  {

	@Override
	public void dispose() {
		Array<Cell> tableCells = super.getCells();
		if(tableCells!=null){
			for (int i = 0; i < tableCells.size; i++) {
				Actor cellActor = tableCells.get(i).getActor();
				// Empty cells have a null actor, which instanceof rejects.
				if(cellActor instanceof Disposable){
					((Disposable)cellActor).dispose();
				}
			}
		}
		
	}

}
