/*
 * Holds the user's feedback list; each Feedback carries type, content, replay and time, all as
 * Strings with getters only.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of passport /app/getfeedback: the user's feedback messages with the replies.
 */
public class GetFeedBack extends Captchar {

	private List<Feedback> feedback;

	public List<Feedback> getFeedback() {
		return feedback;
	}

	public static class Feedback {

		private String type;
		private String content;
		private String replay;
		/**
		 * time is kept as text; any formatting is up to the caller.
		 */
		private String time;

		public String getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public String getReplay() {
			return replay;
		}

		public String getTime() {
			return time;
		}
	}
}
