package cn.com.fh21.iask.bean;

/**
 * Reply of passport /app/checkreg, /app/resetpwd and /app/updatepwd; uid of the new account.
 */
public class RegCheck extends Captchar {

	private String uid;

	public String getUid() {
		return uid;
	}
}
