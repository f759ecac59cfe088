// Stands in for the SmartFox client API's SFSException (only the type is used).
package com.smartfoxserver.v2.exceptions;

public class SFSException extends Exception {

	public SFSException(String message) {
		super(message);
	}
}
