package cn.com.fh21.iask.bean;

/**
 * Reply of qa /app/addfollow: total is the doctor's follower count after the follow.
 */
public class AddFollow extends Captchar {

	private String total;

	public String getTotal() {
		return total;
	}
}
