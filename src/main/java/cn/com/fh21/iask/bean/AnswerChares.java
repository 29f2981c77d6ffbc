/*
 * Stores every value as a String with a plain setter. Because all fields are Strings, the whole
 * object can go through Java serialization.
 */
package cn.com.fh21.iask.bean;

import java.io.Serializable;

/**
 * One row of a question's answer thread: an answer, or a follow-up question/answer (type) under
 * it. Built by the app, not read from JSON.
 */
public class AnswerChares implements Serializable {

	/**
	 * No field has a default, so each getter returns null until its setter has been called.
	 */
	private String id;
	private String aid;
	private String auid;
	private String content;
	private String suggest;
	private String time;
	private String type;
	private String adopttime;
	private String quid;
	private String adptime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAuid() {
		return auid;
	}

	public void setAuid(String auid) {
		this.auid = auid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdopttime() {
		return adopttime;
	}

	public void setAdopttime(String adopttime) {
		this.adopttime = adopttime;
	}

	/**
	 * quid and adptime have setters but no getters here, so values set on them can't be read back
	 * through this class.
	 */
	public void setQuid(String quid) {
		this.quid = quid;
	}

	public void setAdptime(String adptime) {
		this.adptime = adptime;
	}
}
