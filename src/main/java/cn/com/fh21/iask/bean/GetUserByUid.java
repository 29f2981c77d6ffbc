package cn.com.fh21.iask.bean;

/**
 * Reply of qa /app/getuserbyuid: avatar, nickname and bound mobile of one user.
 */
public class GetUserByUid extends Captchar {

	private String default_avatar;
	private String frontend_nickname;
	private String mobile;

	public String getDefault_avatar() {
		return default_avatar;
	}

	public String getFrontend_nickname() {
		return frontend_nickname;
	}

	public String getMobile() {
		return mobile;
	}
}
