/*
 * Holds the echoed keyword, two totals as text, and lists of Doctor and Question results. The
 * totals are separate Strings, not computed from the list sizes. Either list stays null when the
 * reply leaves it out.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of qa /app/search: matching doctors and questions with their totals and the keyword
 * searched.
 */
public class Sratch1 extends Captchar {

	/**
	 * The keyword as the reply returns it, which can be shown instead of the text the user typed.
	 */
	private String searchKeyword;
	private String doctorTotal;
	private String questionTotal;
	private List<Doctor> doctor;
	private List<Question> question;

	public String getSearchKeyword() {
		return searchKeyword;
	}

	public String getDoctorTotal() {
		return doctorTotal;
	}

	public String getQuestionTotal() {
		return questionTotal;
	}

	public List<Doctor> getDoctor() {
		return doctor;
	}

	public List<Question> getQuestion() {
		return question;
	}

	/**
	 * Doctor keeps tel_consult, goodable and answers as text as received; test them with equals or
	 * parse them before use.
	 */
	public static class Doctor {

		private String id;
		private String zname;
		private String avatar;
		private String department1;
		private String holderofanoffice;
		private String hospital_name;
		private String goodable;
		private String tel_consult;
		private String answers;

		public String getId() {
			return id;
		}

		public String getZname() {
			return zname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getDepartment1() {
			return department1;
		}

		public String getHolderofanoffice() {
			return holderofanoffice;
		}

		public String getHospital_name() {
			return hospital_name;
		}

		public String getGoodable() {
			return goodable;
		}

		public String getTel_consult() {
			return tel_consult;
		}

		public String getAnswers() {
			return answers;
		}
	}

	/**
	 * Each result carries one answer's content, count and time as flat fields, unlike
	 * QuestionDetail, which holds a list of Answer objects.
	 */
	public static class Question {

		private String id;
		private String quid;
		private String title;
		private String answer_content;
		private String answer_nums;
		/**
		 * answer_time is text; it needs parsing before it can be formatted as a date.
		 */
		private String answer_time;

		public String getId() {
			return id;
		}

		public String getQuid() {
			return quid;
		}

		public String getTitle() {
			return title;
		}

		public String getAnswer_content() {
			return answer_content;
		}

		public String getAnswer_nums() {
			return answer_nums;
		}

		public String getAnswer_time() {
			return answer_time;
		}
	}
}
