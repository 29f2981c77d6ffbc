/*
 * Holds a total as text, a list of related questions with id and title, and a list of Illness
 * entries.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of qa /app/getrelationquestion: related questions, their total and counts per illness.
 */
public class RelationQuestion extends Captchar {

	/**
	 * A separate String, not derived from the size of the question list.
	 */
	private String questionTotal;
	private List<Question> question;
	private List<Illness> illness;

	public String getQuestionTotal() {
		return questionTotal;
	}

	public List<Question> getQuestion() {
		return question;
	}

	public List<Illness> getIllness() {
		return illness;
	}

	public static class Question {

		private String id;
		private String title;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}

	/**
	 * An Illness carries only a total, with no id or name field.
	 */
	public static class Illness {

		private String total;

		public String getTotal() {
			return total;
		}
	}
}
