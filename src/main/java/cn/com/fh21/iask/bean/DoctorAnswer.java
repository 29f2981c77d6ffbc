/*
 * Response model for a doctor's answers: one Doctor, a list of Answer records and an answertotal
 * count, plus logid, errno and errmsg inherited from Captchar. The nested classes are static and
 * hold only String fields with plain accessors. Nothing is parsed, validated or copied, so values
 * stay exactly as set. toString walks the whole tree, and the list prints each Answer through its
 * own toString.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

public class DoctorAnswer extends Captchar {

	/**
	 * The count is kept as text and set apart from the answer list. Nothing here keeps it equal to
	 * the list's size, and it must be parsed before any arithmetic.
	 */
	private String answertotal;
	/**
	 * This is DoctorAnswer.Doctor, a different type from DoctorDetail.Doctor even where field
	 * names match. A value of one cannot be assigned to the other.
	 */
	private Doctor doctor;
	/**
	 * Null until setAnswer is called. Its element type is DoctorAnswer.Answer, which is separate
	 * from DoctorDetail.Answer.
	 */
	private List<Answer> answer;

	public String getAnswertotal() {
		return answertotal;
	}

	public void setAnswertotal(String answertotal) {
		this.answertotal = answertotal;
	}

	public Doctor getDoctor() {
		return doctor;
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this bean.
	 */
	public List<Answer> getAnswer() {
		return answer;
	}

	/**
	 * Keeps the reference as given. A null list is accepted and later returned as null.
	 */
	public void setAnswer(List<Answer> answer) {
		this.answer = answer;
	}

	@Override
	public String toString() {
		// Includes all sixteen Doctor fields and every Answer in the list, so the string grows
		// with the list length.
		return "DoctorAnswer [answertotal=" + answertotal + ", doctor=" + doctor + ", answer=" + answer + ", logid="
				+ logid + ", errno=" + errno + ", errmsg=" + errmsg + "]";
	}

	// 内部类实现封装
	// 医生
	public static class Doctor {
		/**
		 * Every Doctor field is a String, including ids such as uid and hospitalid, so comparisons
		 * need equals rather than ==.
		 */
		private String uid;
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
		private String goodable;
		private String introduce;
		private String tel_consult;
		private String hospitalid;
		/**
		 * A flag held as text, not a boolean. Its allowed values are not checked anywhere in this
		 * class.
		 */
		private String ismain;

		public String getUid() {
			return uid;
		}

		/**
		 * Stores the value as given, with no trimming or null check. The same holds for every
		 * setter in this class.
		 */
		public void setUid(String uid) {
			this.uid = uid;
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

		@Override
		public String toString() {
			// Prints all sixteen Doctor fields in declaration order, so a new field must be added
			// here as well to appear in logs.
			return "Doctor [uid=" + uid + ", frontend_nickname=" + frontend_nickname + ", default_avatar="
					+ default_avatar + ", cid_name=" + cid_name + ", cid_url=" + cid_url + ", cid_wapurl=" + cid_wapurl
					+ ", hospital_name=" + hospital_name + ", hospital_url=" + hospital_url + ", hospital_wapurl="
					+ hospital_wapurl + ", position=" + position + ", education=" + education + ", goodable=" + goodable
					+ ", introduce=" + introduce + ", tel_consult=" + tel_consult + ", hospitalid=" + hospitalid
					+ ", ismain=" + ismain + "]";
		}

	}

	// 回答
	public static class Answer {
		/**
		 * All sixteen Answer fields are Strings with no parsing. A missing value stays null rather
		 * than becoming an empty string or zero.
		 */
		private String id;
		private String qid;
		private String auid;
		private String quid;
		/**
		 * A raw time string. No date format is enforced, so callers must parse it themselves.
		 */
		private String time;
		/**
		 * Status is free text. No set of allowed values is checked here.
		 */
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

		public String getId() {
			return id;
		}

		/**
		 * Each setter only assigns its field, so an Answer may hold any mix of set and null
		 * fields.
		 */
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

		@Override
		public String toString() {
			// Includes all sixteen fields, including the full content text, so the output can be
			// long.
			return "Answer [id=" + id + ", qid=" + qid + ", auid=" + auid + ", quid=" + quid + ", time=" + time
					+ ", status=" + status + ", adopttime=" + adopttime + ", tagask=" + tagask + ", title=" + title
					+ ", delreason=" + delreason + ", content=" + content + ", suggest=" + suggest + ", thanks="
					+ thanks + ", reason=" + reason + ", authortype=" + authortype + ", sourceid=" + sourceid + "]";
		}
	}
}
