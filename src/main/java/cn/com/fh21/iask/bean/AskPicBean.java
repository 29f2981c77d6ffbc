/*
 * Serializable holder for three text values (answers, frontend_nickname and position) with plain
 * getters and setters.
 */
package cn.com.fh21.iask.bean;

import java.io.Serializable;

public class AskPicBean implements Serializable{

	/**
	 * A fixed id keeps previously serialized instances readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	String answers,frontend_nickname,position;

	public String getAnswers() {
		return answers;
	}

	public void setAnswers(String answers) {
		this.answers = answers;
	}

	public String getFrontend_nickname() {
		return frontend_nickname;
	}

	public void setFrontend_nickname(String frontend_nickname) {
		this.frontend_nickname = frontend_nickname;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
	
}
