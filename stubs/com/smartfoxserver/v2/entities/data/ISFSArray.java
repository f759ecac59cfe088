// Stands in for the SmartFox client API's ISFSArray: size and object elements.
package com.smartfoxserver.v2.entities.data;

public interface ISFSArray {

	int size();

	ISFSObject getSFSObject(int index);
}
