package cn.com.fh21.iask.bean;

/**
 * Reply of qa /app/checkupdate: the newest version, its download url, whether the update is forced
 * ("1") and its notes.
 */
public class CheckUpdate extends Captchar {

	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {

		private String version;
		private String download;
		private String forceUpdate;
		private String mark;

		public String getVersion() {
			return version;
		}

		public String getDownload() {
			return download;
		}

		public String getForceUpdate() {
			return forceUpdate;
		}

		public String getMark() {
			return mark;
		}
	}
}
