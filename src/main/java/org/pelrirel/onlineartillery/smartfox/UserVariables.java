/*
 * Holds one user's database id and name as a shared instance that createNewInstance replaces;
 * getInstance returns null until that has been called.
 */
package org.pelrirel.onlineartillery.smartfox;

public class UserVariables {

	private int id;
	private String name;

	private static UserVariables instance;

	public static UserVariables getInstance() {
		return instance;
	}

	public static void createNewInstance(int dbId, String name) {
		instance = new UserVariables(dbId, name);
	}

	private UserVariables(int Id, String name) {
		id = Id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getUserName() {
		return name;
	}

}
