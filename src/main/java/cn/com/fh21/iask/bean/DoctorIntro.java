/*
 * Groups three parts of a doctor's reply: profile fields with a list of phone entries, article
 * title/url pairs, and weekly clinic-time rows. Every field is read through a getter only, with no
 * setters.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of qa /app/doctorintro: a doctor's profile, weekly clinic times and articles.
 */
public class DoctorIntro extends Captchar {

	private Doctorinfo doctorinfo;
	private List<ExpertArticle> expertArticle;
	private List<ExpertTime> expertTime;

	public Doctorinfo getDoctorinfo() {
		return doctorinfo;
	}

	public List<ExpertArticle> getExpertArticle() {
		// ExpertArticleAdapter reads only each title from this list; url is not used there.
		return expertArticle;
	}

	public List<ExpertTime> getExpertTime() {
		return expertTime;
	}

	public static class Doctorinfo {

		private String zname;
		private String goodable;
		private String introduce;
		private String remark;
		/**
		 * Each Mobile pairs num with name.
		 */
		private List<Mobile> mobile;

		public String getZname() {
			return zname;
		}

		public String getGoodable() {
			return goodable;
		}

		public String getIntroduce() {
			return introduce;
		}

		public String getRemark() {
			return remark;
		}

		public List<Mobile> getMobile() {
			return mobile;
		}

		public static class Mobile {

			private String num;
			private String name;

			public String getNum() {
				return num;
			}

			public String getName() {
				return name;
			}
		}
	}

	public static class ExpertArticle {

		private String title;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}

	public static class ExpertTime {

		/**
		 * week, time and registration are kept as text, so any day or time parsing is left to the
		 * caller.
		 */
		private String week;
		private String time;
		private String registration;

		public String getWeek() {
			return week;
		}

		public String getTime() {
			return time;
		}

		public String getRegistration() {
			return registration;
		}
	}
}
