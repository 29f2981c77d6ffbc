package cn.com.fh21.iask.bean;

import java.io.Serializable;

/**
 * Base of the response beans: logid, errno and errmsg come with every reply; errno "0" is success.
 */
public class Captchar implements Serializable {

	protected String logid;
	protected String errno;
	protected String errmsg;

	public String getErrno() {
		return errno;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
