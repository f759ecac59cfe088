// Stand-in for the maker's remote-config SDK: the loaded config, whose custom data is the JSON object
// the config URL serves, as a map (numbers that fit stay Integer).
package org.pelrirel.android.sdk.config;

import java.util.Map;

public class Config {
	private final Map<String, Object> customData;

	Config(Map<String, Object> customData) {
		this.customData = customData;
	}

	public Map<String, Object> getCustomData() {
		return customData;
	}
}
