/*
 * Holds one Doctor with display details and a list of ConsultFee options. Each option has a cost,
 * a discounted cost, a duration text and two remark strings.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of qa /app/teldoctorinfo: a phone doctor and the consultation fees offered.
 */
public class TelDoctorInfo extends Captchar {

	/**
	 * Fee options in reply order; null when the reply has none.
	 */
	private List<ConsultFee> consult_fees;
	private Doctor doctor;

	public List<ConsultFee> getConsult_fees() {
		return consult_fees;
	}

	public Doctor getDoctor() {
		return doctor;
	}

	public static class ConsultFee {

		/**
		 * cost and discount_cost are text; parse both before comparing them or computing a saving.
		 */
		private String cost;
		private String discount_cost;
		private String count_time;
		private String service_remark;
		private String cost_remark;

		public String getCost() {
			return cost;
		}

		public String getDiscount_cost() {
			return discount_cost;
		}

		public String getCount_time() {
			return count_time;
		}

		public String getService_remark() {
			return service_remark;
		}

		public String getCost_remark() {
			return cost_remark;
		}
	}

	/**
	 * A separate type from MyOrderDetail.Doctor even though four fields match, so the two cannot
	 * be used interchangeably.
	 */
	public static class Doctor {

		private String uid;
		private String frontend_nickname;
		private String default_avatar;
		private String position;
		private String hospital_name;
		private String cid_name;

		public String getUid() {
			return uid;
		}

		public String getFrontend_nickname() {
			return frontend_nickname;
		}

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
