package cn.com.fh21.iask.bean;

/**
 * Reply of passport /app/login: the user id and type.
 */
public class Login extends Captchar {

	private String uid;
	private String usertype;

	public String getUid() {
		return uid;
	}

	public String getUsertype() {
		return usertype;
	}
}
