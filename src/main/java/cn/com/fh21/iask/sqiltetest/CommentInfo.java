package cn.com.fh21.iask.sqiltetest;

/**
 * One row of the commentInfo table: a question the user ("uuid") has in his favourites, with its
 * description ("name") and time ("date", epoch seconds).
 */
public class CommentInfo {

	private String name;
	private String qid;
	private String date;
	private String uuid;
	private boolean flag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
