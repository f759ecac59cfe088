// Stands in for the SmartFox client API's SFSObject: a map of typed values. A getter of another
// type than was put throws ClassCastException, except getInt on a long (narrowed).
package com.smartfoxserver.v2.entities.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Each put wraps its value with a type id in a LinkedHashMap, so iteration keeps first-insertion
 * order and a repeated key replaces the value in place. A null value is stored as NULL and reads
 * as null from any getter, as does a missing key; putIntArray copies its collection.
 */
public class SFSObject implements ISFSObject {

	private final Map<String, SFSDataWrapper> data = new LinkedHashMap<String, SFSDataWrapper>();

	public static SFSObject newInstance() {
		return new SFSObject();
	}

	static Object typed(SFSDataWrapper value, int typeId) {
		if (value == null || value.getTypeId() == SFSDataWrapper.NULL) {
			return null;
		}
		if (value.getTypeId() == typeId) {
			return value.getObject();
		}
		if (typeId == SFSDataWrapper.INT && value.getTypeId() == SFSDataWrapper.LONG) {
			return ((Long) value.getObject()).intValue();
		}
		throw new ClassCastException("type " + value.getTypeId() + " read as " + typeId);
	}

	private Object get(String key, int typeId) {
		return typed(data.get(key), typeId);
	}

	void put(String key, SFSDataWrapper value) {
		data.put(key, value);
	}

	SFSDataWrapper get(String key) {
		return data.get(key);
	}

	public void putBool(String key, boolean value) {
		put(key, new SFSDataWrapper(SFSDataWrapper.BOOL, value));
	}

	public void putInt(String key, int value) {
		put(key, new SFSDataWrapper(SFSDataWrapper.INT, value));
	}

	public void putLong(String key, long value) {
		put(key, new SFSDataWrapper(SFSDataWrapper.LONG, value));
	}

	public void putFloat(String key, float value) {
		put(key, new SFSDataWrapper(SFSDataWrapper.FLOAT, value));
	}

	public void putUtfString(String key, String value) {
		put(key, new SFSDataWrapper(SFSDataWrapper.UTF_STRING, value));
	}

	public void putIntArray(String key, Collection<Integer> value) {
		put(key, new SFSDataWrapper(SFSDataWrapper.INT_ARRAY, new ArrayList<Integer>(value)));
	}

	public void putSFSObject(String key, ISFSObject value) {
		put(key, new SFSDataWrapper(SFSDataWrapper.SFS_OBJECT, value));
	}

	public void putSFSArray(String key, ISFSArray value) {
		put(key, new SFSDataWrapper(SFSDataWrapper.SFS_ARRAY, value));
	}

	@Override
	public Integer getInt(String key) {
		return (Integer) get(key, SFSDataWrapper.INT);
	}

	@Override
	public Long getLong(String key) {
		return (Long) get(key, SFSDataWrapper.LONG);
	}

	@Override
	public Float getFloat(String key) {
		return (Float) get(key, SFSDataWrapper.FLOAT);
	}

	@Override
	public Boolean getBool(String key) {
		return (Boolean) get(key, SFSDataWrapper.BOOL);
	}

	@Override
	public String getUtfString(String key) {
		return (String) get(key, SFSDataWrapper.UTF_STRING);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<Integer> getIntArray(String key) {
		return (Collection<Integer>) get(key, SFSDataWrapper.INT_ARRAY);
	}

	@Override
	public ISFSObject getSFSObject(String key) {
		return (ISFSObject) get(key, SFSDataWrapper.SFS_OBJECT);
	}

	@Override
	public ISFSArray getSFSArray(String key) {
		return (ISFSArray) get(key, SFSDataWrapper.SFS_ARRAY);
	}

	@Override
	public Set<String> getKeys() {
		return data.keySet();
	}

	@Override
	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	@Override
	public Iterator<Map.Entry<String, SFSDataWrapper>> iterator() {
		return data.entrySet().iterator();
	}
}
