/*
 * Response model for a doctor detail view: a single Answer, a single Comment and a Doctor, plus
 * logid, errno and errmsg inherited from Captchar. Unlike DoctorAnswer, it holds one answer object
 * instead of a list. Its nested Answer and Doctor add fields such as username, answer_total, age,
 * sex, fans and cost values. Of the three nested classes, only Doctor declares Serializable. All
 * fields are Strings stored exactly as set, and toString chains down into each nested object.
 */
package cn.com.fh21.iask.bean;

import java.io.Serializable;

public class DoctorDetail extends Captchar {
	
	/**
	 * One answer object, not a list. It is null until setAnswer is called.
	 */
	private Answer answer;
	private Comment comment;
	/**
	 * DoctorDetail.Doctor, which is separate from DoctorAnswer.Doctor, so imports must name the
	 * one intended.
	 */
	private Doctor doctor;

	public Answer getAnswer() {
		return answer;
	}

	public void setAnswer(Answer answer) {
		this.answer = answer;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public Doctor getDoctor() {
		return doctor;
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	@Override
	public String toString() {
		// Chains into the nested toString methods. Nested age and sex do not show up, because
		// Answer.toString leaves them out.
		return "DoctorDetail [answer=" + answer + ", comment=" + comment + ", doctor=" + doctor + ", logid=" + logid
				+ ", errno=" + errno + ", errmsg=" + errmsg + "]";
	}

	/**
	 * Carries the same sixteen fields as DoctorAnswer.Answer plus username, answer_total, age and
	 * sex. It is still a distinct type.
	 */
	public static class Answer {
		private String id;
		private String qid;
		private String auid;
		private String quid;
		private String time;
		private String status;
		private String adopttime;
		private String tagask;
		private String title;
		private String delreason;
		private String content;
		private String suggest;
		private String thanks;
		private String reason;
		private String authortype;
		private String sourceid;
		private String username;
		/**
		 * Here the total is stored on the answer object itself, whereas DoctorAnswer keeps
		 * answertotal at the top level.
		 */
		private String answer_total;
		/**
		 * Both are raw strings. No range or set of values is checked.
		 */
		private String age,sex;
		
		

		/**
		 * Getters and setters here are not kept in field order: getId and setId sit on either side
		 * of the sex accessors.
		 */
		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getId() {
			return id;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getQid() {
			return qid;
		}

		public void setQid(String qid) {
			this.qid = qid;
		}

		public String getAuid() {
			return auid;
		}

		public void setAuid(String auid) {
			this.auid = auid;
		}

		public String getQuid() {
			return quid;
		}

		public void setQuid(String quid) {
			this.quid = quid;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getAdopttime() {
			return adopttime;
		}

		public void setAdopttime(String adopttime) {
			this.adopttime = adopttime;
		}

		public String getTagask() {
			return tagask;
		}

		public void setTagask(String tagask) {
			this.tagask = tagask;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDelreason() {
			return delreason;
		}

		public void setDelreason(String delreason) {
			this.delreason = delreason;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getSuggest() {
			return suggest;
		}

		public void setSuggest(String suggest) {
			this.suggest = suggest;
		}

		public String getThanks() {
			return thanks;
		}

		public void setThanks(String thanks) {
			this.thanks = thanks;
		}

		public String getReason() {
			return reason;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public String getAuthortype() {
			return authortype;
		}

		public void setAuthortype(String authortype) {
			this.authortype = authortype;
		}

		public String getSourceid() {
			return sourceid;
		}

		public void setSourceid(String sourceid) {
			this.sourceid = sourceid;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getAnswer_total() {
			return answer_total;
		}

		public void setAnswer_total(String answer_total) {
			this.answer_total = answer_total;
		}

		@Override
		public String toString() {
			// Prints twenty fields. age and sex are omitted, so they never appear in this output
			// or in DoctorDetail.toString.
			return "Answer [id=" + id + ", qid=" + qid + ", auid=" + auid + ", quid=" + quid + ", time=" + time
					+ ", status=" + status + ", adopttime=" + adopttime + ", tagask=" + tagask + ", title=" + title
					+ ", delreason=" + delreason + ", content=" + content + ", suggest=" + suggest + ", thanks="
					+ thanks + ", reason=" + reason + ", authortype=" + authortype + ", sourceid=" + sourceid
					+ ", username=" + username + ", answer_total=" + answer_total + "]";
		}

		

	}

	/**
	 * All six fields are plain Strings. degree is not checked against any scale.
	 */
	public static class Comment {
		private String orderid;
		private String degree;
		private String description;
		private String comment;
		private String username;
		/**
		 * A count held as text on the single comment object. No list of comments exists here to
		 * compare it with.
		 */
		private String comment_total;

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public String getDegree() {
			return degree;
		}

		public void setDegree(String degree) {
			this.degree = degree;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getComment_total() {
			return comment_total;
		}

		public void setComment_total(String comment_total) {
			this.comment_total = comment_total;
		}

		@Override
		public String toString() {
			// Prints all six Comment fields in declaration order.
			return "Comment [orderid=" + orderid + ", degree=" + degree + ", description=" + description + ", comment="
					+ comment + ", username=" + username + ", comment_total=" + comment_total + "]";
		}

	}

	/**
	 * No serialVersionUID is declared, so the id is computed from the class structure. Adding or
	 * removing a field makes earlier serialized Doctor data unreadable by the new class.
	 */
	public static class Doctor implements Serializable {
	
		private String uid;
		/**
		 * username appears here but not in DoctorAnswer.Doctor.
		 */
		private String username;

		private String frontend_nickname;
		private String default_avatar;
		private String cid_name;
		private String cid_url;
		private String cid_wapurl;
		private String hospital_name;
		private String hospital_url;
		private String hospital_wapurl;
		private String position;
		private String education;
		private String goodable;// 擅长
		private String introduce;
		private String tel_consult;
		private String hospitalid;
		private String ismain;
	
		/**
		 * Counts and ratio are kept as text and must be parsed before arithmetic. A null or
		 * non-numeric value will fail in parsing.
		 */
		private String answers,talk_times,ratio;
		/**
		 * Cost, time, fans and follow values are all strings. isFollow is not a boolean, so tests
		 * on it compare text.
		 */
		private String min_cost,min_time,orginal_cost,fans , isFollow;
		
		
		public String getIsFollow() {
			return isFollow;
		}

		/**
		 * Like every setter in this class, it assigns without checks, so any string or null is
		 * kept.
		 */
		public void setIsFollow(String isFollow) {
			this.isFollow = isFollow;
		}

		public String getFans() {
			return fans;
		}

		public void setFans(String fans) {
			this.fans = fans;
		}

		public String getMin_cost() {
			return min_cost;
		}

		public void setMin_cost(String min_cost) {
			this.min_cost = min_cost;
		}

		public String getMin_time() {
			return min_time;
		}

		public void setMin_time(String min_time) {
			this.min_time = min_time;
		}

		public String getOrginal_cost() {
			return orginal_cost;
		}

		public void setOrginal_cost(String orginal_cost) {
			this.orginal_cost = orginal_cost;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getFrontend_nickname() {
			return frontend_nickname;
		}

		public void setFrontend_nickname(String frontend_nickname) {
			this.frontend_nickname = frontend_nickname;
		}

		public String getDefault_avatar() {
			return default_avatar;
		}

		public void setDefault_avatar(String default_avatar) {
			this.default_avatar = default_avatar;
		}

		public String getCid_name() {
			return cid_name;
		}

		public void setCid_name(String cid_name) {
			this.cid_name = cid_name;
		}

		public String getCid_url() {
			return cid_url;
		}

		public void setCid_url(String cid_url) {
			this.cid_url = cid_url;
		}

		public String getCid_wapurl() {
			return cid_wapurl;
		}

		public void setCid_wapurl(String cid_wapurl) {
			this.cid_wapurl = cid_wapurl;
		}

		public String getHospital_name() {
			return hospital_name;
		}

		public void setHospital_name(String hospital_name) {
			this.hospital_name = hospital_name;
		}

		public String getHospital_url() {
			return hospital_url;
		}

		public void setHospital_url(String hospital_url) {
			this.hospital_url = hospital_url;
		}

		public String getHospital_wapurl() {
			return hospital_wapurl;
		}

		public void setHospital_wapurl(String hospital_wapurl) {
			this.hospital_wapurl = hospital_wapurl;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		public String getEducation() {
			return education;
		}

		public void setEducation(String education) {
			this.education = education;
		}

		public String getGoodable() {
			return goodable;
		}

		public void setGoodable(String goodable) {
			this.goodable = goodable;
		}

		public String getIntroduce() {
			return introduce;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public String getTel_consult() {
			return tel_consult;
		}

		public void setTel_consult(String tel_consult) {
			this.tel_consult = tel_consult;
		}

		public String getHospitalid() {
			return hospitalid;
		}

		public void setHospitalid(String hospitalid) {
			this.hospitalid = hospitalid;
		}

		public String getIsmain() {
			return ismain;
		}

		public void setIsmain(String ismain) {
			this.ismain = ismain;
		}

		public String getAnswers() {
			return answers;
		}

		public void setAnswers(String answers) {
			this.answers = answers;
		}

		public String getTalk_times() {
			return talk_times;
		}

		public void setTalk_times(String talk_times) {
			this.talk_times = talk_times;
		}

		public String getRatio() {
			return ratio;
		}

		public void setRatio(String ratio) {
			this.ratio = ratio;
		}

		@Override
		public String toString() {
			// Prints all twenty-five fields in declaration order, so a new field must be added
			// here as well to show in logs.
			return "Doctor [uid=" + uid + ", username=" + username + ", frontend_nickname=" + frontend_nickname
					+ ", default_avatar=" + default_avatar + ", cid_name=" + cid_name + ", cid_url=" + cid_url
					+ ", cid_wapurl=" + cid_wapurl + ", hospital_name=" + hospital_name + ", hospital_url="
					+ hospital_url + ", hospital_wapurl=" + hospital_wapurl + ", position=" + position + ", education="
					+ education + ", goodable=" + goodable + ", introduce=" + introduce + ", tel_consult="
					+ tel_consult + ", hospitalid=" + hospitalid + ", ismain=" + ismain + ", answers=" + answers
					+ ", talk_times=" + talk_times + ", ratio=" + ratio + ", min_cost=" + min_cost + ", min_time="
					+ min_time + ", orginal_cost=" + orginal_cost + ", fans=" + fans + ", isFollow=" + isFollow + "]";
		}

	}
}
