/*
 * Holds a list of Question entries. Each has an id, text, a time, an answer count as text and one
 * Answer carrying a nickname and content.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of passport /app/myquestion: one page of the user's questions, each with its latest
 * answer.
 */
public class MyQuestion extends Captchar {

	private List<Question> question;

	public List<Question> getQuestion() {
		return question;
	}

	public static class Question {

		private String qid;
		private String description;
		private String time;
		private String answer_num;
		/**
		 * A single Answer object, not a list. It stays null when the reply has none, while
		 * answer_num carries the count as a String.
		 */
		private Answer answer;

		public String getQid() {
			return qid;
		}

		public String getDescription() {
			return description;
		}

		public String getTime() {
			return time;
		}

		public String getAnswer_num() {
			return answer_num;
		}

		public Answer getAnswer() {
			return answer;
		}

		public static class Answer {

			private String frontend_nickname;
			private String content;

			public String getFrontend_nickname() {
				return frontend_nickname;
			}

			public String getContent() {
				return content;
			}
		}
	}
}
