/*
 * Stand-in for the vendor's (Tobesoft XPlatform X-API) class of the same name, which no package
 * registry serves. Written from this project's callers only: a named single value.
 */
package com.tobesoft.xplatform.data;

public class Variable {

	private final String name;
	private Object value;

	public Variable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void set(Object value) {
		this.value = value;
	}

	public Object getObject() {
		return value;
	}

}
