package cn.com.fh21.iask.personcenten;

import java.io.Serializable;

/**
 * Handed to MainActivity after a login (intent extra "params"): the user's uid and whether the
 * pages should refresh.
 */
public class MyParams implements Serializable {

	private final String id;
	private final boolean a;

	public MyParams(String id, boolean a) {
		this.id = id;
		this.a = a;
	}

	public String getId() {
		return id;
	}

	/** True when the page must reload its data. */
	public boolean isA() {
		return a;
	}
}
