/*
 * Holds shared compile-time values: three server endpoint URLs, a virtual screen size of 1136x640,
 * and the cached avatar file name together with its relative external storage path.
 */
package org.pelrirel.onlineartillery.util;

public interface Constants {

	String PROD_SERVER_URL = "https://prod.studio.example/artillery/dispatcher.php";
	String TEST_SERVER_URL = "https://test.studio.example/artillery/dispatcher.php";
	String ROZI_SERVER_URL = "http://dev.studio.example/aip/ServerSidePHP/dispatcher.php";

	float VIRTUAL_WIDTH = 1136.0F;
	float VIRTUAL_HEIGHT = 640.0F;

	long DOUBLE_BACK_DURATION = 2000L;

	String EMPTY_STRING = "";

	String CACHED_AVATAR_IMAGE_NAME = "avatarImage.png";
	String EXTERNAL_AVATAR_PATH = "Android/data/org.pelrirel.onlineartillery"
			+ "/cache/" + CACHED_AVATAR_IMAGE_NAME;
}
