// Stands in for the SmartFox client API's SFSDataWrapper: one typed value of an SFSObject or SFSArray.
package com.smartfoxserver.v2.entities.data;

public class SFSDataWrapper {

	public static final int NULL = 0, BOOL = 1, INT = 2, LONG = 3, FLOAT = 4, UTF_STRING = 5,
			INT_ARRAY = 6, SFS_OBJECT = 7, SFS_ARRAY = 8;

	private final int typeId;
	private final Object object;

	public SFSDataWrapper(int typeId, Object object) {
		this.typeId = object == null ? NULL : typeId;
		this.object = object;
	}

	public int getTypeId() {
		return typeId;
	}

	public Object getObject() {
		return object;
	}
}
