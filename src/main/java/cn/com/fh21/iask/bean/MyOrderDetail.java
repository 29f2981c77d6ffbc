/*
 * Holds one order reply in two parts. An Order carries payment, comment and patient data plus a
 * list of Supply entries, each with text, a time and Photos. A Doctor carries display details.
 * Every value, prices, times and statuses included, is a String as received, and any reference
 * left unset stays null. The classes have getters and no setters, so nothing here changes the
 * values after they are filled.
 */
package cn.com.fh21.iask.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of passport /app/myorderdetail: one phone consultation order with its supplements and the
 * doctor.
 */
public class MyOrderDetail extends Captchar {

	/**
	 * Null when the reply has no order object; check it before reading any nested value.
	 */
	private Order order;
	private Doctor doctor;

	public Order getOrder() {
		return order;
	}

	public Doctor getDoctor() {
		return doctor;
	}

	/**
	 * Static nested, so an Order exists without an enclosing MyOrderDetail instance.
	 */
	public static class Order {

		private String order_num;
		private String order_status;
		private String pay_status;
		private String pay_url;
		private String comment_status;
		/**
		 * consult_price and original_price are text, so comparing them or computing a difference
		 * needs parsing first.
		 */
		private String consult_price;
		private String original_price;
		private String consult_time;
		private String book_talk_time;
		private String add_time;
		private String doctor_uid;
		private String doctor_name;
		private String contact_number;
		private String patient_name;
		private String patient_sex;
		private String patient_age;
		private String patient_area;
		private String description;
		private String degree;
		private String comment;
		private String comment_time;
		/**
		 * Supplements in the order the reply lists them; null when the reply has none.
		 */
		private List<Supply> supply;

		public String getOrder_num() {
			return order_num;
		}

		public String getOrder_status() {
			return order_status;
		}

		public String getPay_status() {
			return pay_status;
		}

		public String getPay_url() {
			return pay_url;
		}

		public String getComment_status() {
			return comment_status;
		}

		public String getConsult_price() {
			return consult_price;
		}

		public String getOriginal_price() {
			return original_price;
		}

		public String getConsult_time() {
			return consult_time;
		}

		public String getBook_talk_time() {
			return book_talk_time;
		}

		public String getAdd_time() {
			return add_time;
		}

		public String getDoctor_uid() {
			return doctor_uid;
		}

		public String getDoctor_name() {
			return doctor_name;
		}

		public String getContact_number() {
			return contact_number;
		}

		public String getPatient_name() {
			return patient_name;
		}

		public String getPatient_sex() {
			return patient_sex;
		}

		public String getPatient_age() {
			return patient_age;
		}

		public String getPatient_area() {
			return patient_area;
		}

		public String getDescription() {
			return description;
		}

		public String getDegree() {
			return degree;
		}

		public String getComment() {
			return comment;
		}

		public String getComment_time() {
			return comment_time;
		}

		public List<Supply> getSupply() {
			return supply;
		}

		/**
		 * A Supply holds its own content, time and picture list; the picture URLs sit one level
		 * deeper, inside Photos.
		 */
		public static class Supply {

			private String content;
			private String time;
			private List<Photos> photos;

			public String getContent() {
				return content;
			}

			public String getTime() {
				return time;
			}

			public List<Photos> getPhotos() {
				return photos;
			}

			/**
			 * Photos is the only type in this file that implements Serializable, so a single
			 * picture entry can be passed where Serializable is required.
			 */
			public static class Photos implements Serializable {

				private String picurl;

				public String getPicurl() {
					return picurl;
				}
			}
		}
	}

	/**
	 * This Doctor has no name or uid field; those come from the Order's doctor_name and
	 * doctor_uid.
	 */
	public static class Doctor {

		private String default_avatar;
		private String position;
		private String hospital_name;
		private String cid_name;

		public String getDefault_avatar() {
			return default_avatar;
		}

		public String getPosition() {
			return position;
		}

		public String getHospital_name() {
			return hospital_name;
		}

		public String getCid_name() {
			return cid_name;
		}
	}
}
