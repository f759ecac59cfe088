// Stands in for the SmartFox client API's SFSArray: a list of typed values.
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.List;

/**
 * getSFSObject reads an element through SFSObject.typed, which checks its type.
 */
public class SFSArray implements ISFSArray {

	private final List<SFSDataWrapper> data = new ArrayList<SFSDataWrapper>();

	void add(SFSDataWrapper value) {
		data.add(value);
	}

	public void addSFSObject(ISFSObject value) {
		add(new SFSDataWrapper(SFSDataWrapper.SFS_OBJECT, value));
	}

	SFSDataWrapper get(int index) {
		return data.get(index);
	}

	@Override
	public int size() {
		return data.size();
	}

	@Override
	public ISFSObject getSFSObject(int index) {
		return (ISFSObject) SFSObject.typed(data.get(index), SFSDataWrapper.SFS_OBJECT);
	}
}
