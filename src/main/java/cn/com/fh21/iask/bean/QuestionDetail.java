/*
 * Holds one question, lists of answers and follow-ups, and a list of user records, all as Strings.
 * The lists are independent, and their order is whatever the reply gives. Any link between an
 * answer, a follow-up and a user exists only through shared id strings, which must be compared
 * with equals. Each nested type implements Serializable and holds only String fields.
 */
package cn.com.fh21.iask.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of qa /app/questiondetail: a question, its answers, the follow-ups and the users taking
 * part. Sent on in a broadcast, so Serializable.
 */
public class QuestionDetail extends Captchar {

	/**
	 * Null when the reply has no question object.
	 */
	private Question question;
	private List<Answer> answer;
	private List<Chase> chase;
	/**
	 * Users are kept apart from answers and follow-ups; a record for a given uid is found by
	 * searching this list, not by position.
	 */
	private List<UserInfo> userInfo;

	public Question getQuestion() {
		return question;
	}

	public List<Answer> getAnswer() {
		return answer;
	}

	public List<Chase> getChase() {
		return chase;
	}

	public List<UserInfo> getUserInfo() {
		return userInfo;
	}

	/**
	 * imagename and ageShow are text as received; a question without them leaves them null.
	 */
	public static class Question implements Serializable {

		private String qid;
		private String description;
		private String time;
		private String sex;
		private String ageShow;
		private String imagename;

		public String getQid() {
			return qid;
		}

		public String getDescription() {
			return description;
		}

		public String getTime() {
			return time;
		}

		public String getSex() {
			return sex;
		}

		public String getAgeShow() {
			return ageShow;
		}

		public String getImagename() {
			return imagename;
		}
	}

	/**
	 * time and adopttime are kept as text, so time utilities that take epoch-second strings can
	 * format them directly.
	 */
	public static class Answer implements Serializable {

		private String id;
		private String auid;
		private String quid;
		private String content;
		private String suggest;
		private String time;
		private String adopttime;

		public String getId() {
			return id;
		}

		public String getAuid() {
			return auid;
		}

		public String getQuid() {
			return quid;
		}

		public String getContent() {
			return content;
		}

		public String getSuggest() {
			return suggest;
		}

		public String getTime() {
			return time;
		}

		public String getAdopttime() {
			return adopttime;
		}
	}

	/**
	 * type is a String, so branching on it needs equals, not ==.
	 */
	public static class Chase implements Serializable {

		private String id;
		private String aid;
		private String auid;
		private String quid;
		private String type;
		private String content;
		private String time;

		public String getId() {
			return id;
		}

		public String getAid() {
			return aid;
		}

		public String getAuid() {
			return auid;
		}

		public String getQuid() {
			return quid;
		}

		public String getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public String getTime() {
			return time;
		}
	}

	/**
	 * telphone and answers are text; answers is not a number until parsed.
	 */
	public static class UserInfo implements Serializable {

		private String uid;
		private String user_type;
		private String frontend_nickname;
		private String default_avatar;
		private String holderofanoffice;
		private String position;
		private String hospital;
		private String telphone;
		private String answers;

		public String getUid() {
			return uid;
		}

		public String getUser_type() {
			return user_type;
		}

		public String getFrontend_nickname() {
			return frontend_nickname;
		}

		public String getDefault_avatar() {
			return default_avatar;
		}

		public String getHolderofanoffice() {
			return holderofanoffice;
		}

		public String getPosition() {
			return position;
		}

		public String getHospital() {
			return hospital;
		}

		public String getTelphone() {
			return telphone;
		}

		public String getAnswers() {
			return answers;
		}
	}
}
