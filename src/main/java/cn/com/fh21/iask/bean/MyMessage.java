/*
 * Holds the user's message list. Each Message keeps fourteen String fields, read through getters
 * only: ids, title, time, type and module, url fields, question and answer text, cause and
 * content.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of passport /app/mymessage: the user's messages.
 */
public class MyMessage extends Captchar {

	private List<Message> message;

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<Message> getMessage() {
		return message;
	}

	public static class Message {

		private String id;
		private String title;
		private String ctime;
		private String type;
		private String module;
		/**
		 * isUrl is a String like every other field, so any test on it is a text comparison.
		 */
		private String isUrl;
		private String url;
		private String qid;
		private String order_num;
		private String question;
		private String answer;
		private String answerUsername;
		private String cause;
		private String content;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCtime() {
			return ctime;
		}

		public String getType() {
			return type;
		}

		public String getModule() {
			return module;
		}

		public String getIsUrl() {
			return isUrl;
		}

		public String getUrl() {
			return url;
		}

		public String getQid() {
			return qid;
		}

		public String getOrder_num() {
			return order_num;
		}

		public String getQuestion() {
			return question;
		}

		public String getAnswer() {
			return answer;
		}

		public String getAnswerUsername() {
			return answerUsername;
		}

		public String getCause() {
			return cause;
		}

		public String getContent() {
			return content;
		}
	}
}
