package cn.com.fh21.iask.bean;

/**
 * Reply of qa /app/cancelfollow: total is the doctor's follower count after the cancel.
 */
public class CancelFollow extends Captchar {

	private String total;

	public String getTotal() {
		return total;
	}
}
