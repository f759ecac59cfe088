/*
 * Base of the server response objects. It stores a command name and gives subclasses helpers that
 * turn SmartFox collections into plain int arrays and string-to-int maps.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

import com.badlogic.gdx.utils.IntArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Entity implements Comparable {

	private String cmd;

	/**
	 * Copies the integers in iteration order into a new array sized to the collection's element
	 * count; an empty collection gives an empty array.
	 */
	protected int[] parseIntArray(Collection<Integer> collection) {
		Iterator<Integer> iterator = collection.iterator();
		IntArray tmp = new IntArray(2);
		while (iterator.hasNext()) {
			tmp.add(iterator.next());
		}
		int[] arr = new int[tmp.size];
		for (int i = 0; i < tmp.size; i++) {
			arr[i] = tmp.get(i);
		}
		return arr;
	}

	/**
	 * Every key's value is fetched with getInt, so the object is expected to hold only integer
	 * entries.
	 */
	protected Map<String, Integer> parseResult(ISFSObject sfsObject) {
		Map<String, Integer> map = new HashMap<String, Integer>(2);
		Iterator<Map.Entry<String, SFSDataWrapper>> iterator = sfsObject.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, SFSDataWrapper> next = iterator.next();
			map.put(next.getKey(), sfsObject.getInt(next.getKey()));
		}
		return map;
	}
	
	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	@Override
	public int compareTo(Object object) {
		return object.hashCode() == this.hashCode() ? 1 : 0;
	}
}
