// Stands in for the SmartFox client API's ISFSObject: the getters the match entities call.
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public interface ISFSObject {

	Integer getInt(String key);

	Long getLong(String key);

	Float getFloat(String key);

	Boolean getBool(String key);

	String getUtfString(String key);

	Collection<Integer> getIntArray(String key);

	ISFSObject getSFSObject(String key);

	ISFSArray getSFSArray(String key);

	Set<String> getKeys();

	boolean containsKey(String key);

	Iterator<Map.Entry<String, SFSDataWrapper>> iterator();
}
