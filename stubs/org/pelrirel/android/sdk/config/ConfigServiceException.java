// Stand-in for the maker's remote-config SDK: why a config could not be loaded.
package org.pelrirel.android.sdk.config;

public class ConfigServiceException extends Exception {
	ConfigServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
