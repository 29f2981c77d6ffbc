/*
 * Wraps one Onlineinfo describing a single event: id, link, status text, title, several time
 * strings, and the hospital and nickname shown with it. Nothing is parsed or converted here, so
 * callers work with the raw Strings.
 */
package cn.com.fh21.iask.bean;

/**
 * Reply of qa /app/doctoronline: the current free clinic event; status "0" ended, "1" running, "2"
 * coming.
 */
public class OnLineDoctor extends Captchar {

	/**
	 * Null when the reply has no event object.
	 */
	private Onlineinfo onlineinfo;

	public Onlineinfo getOnlineinfo() {
		return onlineinfo;
	}

	public static class Onlineinfo {

		private String id;
		private String url;
		/**
		 * The status is a String, so test it with equals, for example "1".equals(getStatus()), not
		 * with ==, which compares references.
		 */
		private String status;
		private String title;
		private String start_time;
		private String week_time;
		private String am_pm;
		private String events_time;
		private String hospital_name;
		private String frontend_nickname;

		public String getId() {
			return id;
		}

		public String getUrl() {
			return url;
		}

		public String getStatus() {
			return status;
		}

		public String getTitle() {
			return title;
		}

		public String getStart_time() {
			return start_time;
		}

		public String getWeek_time() {
			return week_time;
		}

		public String getAm_pm() {
			return am_pm;
		}

		public String getEvents_time() {
			return events_time;
		}

		public String getHospital_name() {
			return hospital_name;
		}

		public String getFrontend_nickname() {
			return frontend_nickname;
		}
	}
}
