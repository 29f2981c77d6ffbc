package cn.com.fh21.iask.bean;

/**
 * Reply of passport /app/updateorder: the order state after the change.
 */
public class UpdateOrder extends Captchar {

	private String state;

	public String getState() {
		return state;
	}
}
