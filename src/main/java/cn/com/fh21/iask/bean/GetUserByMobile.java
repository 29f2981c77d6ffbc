package cn.com.fh21.iask.bean;

/**
 * Reply of passport /app/getuserbymobile: the account bound to a mobile number (empty uid when
 * none).
 */
public class GetUserByMobile extends Captchar {

	private User user;

	public User getUser() {
		return user;
	}

	public static class User {

		private String uid;
		private String username;

		public String getUid() {
			return uid;
		}

		public String getUsername() {
			return username;
		}
	}
}
