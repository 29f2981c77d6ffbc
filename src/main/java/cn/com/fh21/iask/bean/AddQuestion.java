package cn.com.fh21.iask.bean;

/**
 * Reply of qa /app/addquestion: the new question id, and for a visitor the account made for them
 * (uid, username, password).
 */
public class AddQuestion extends Captchar {

	private String questionid;
	private String uid;
	private String username;
	private String password;

	public String getQuestionid() {
		return questionid;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
