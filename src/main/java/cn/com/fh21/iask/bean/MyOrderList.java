/*
 * Holds one page of orders as a list of flat OrderList rows. Unlike MyOrderDetail, each row is a
 * summary that puts the doctor's name and avatar next to the order fields, with no nested objects.
 * All values are Strings as received and may be null.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of passport /app/myorderlist: one page of the user's phone consultation orders.
 */
public class MyOrderList extends Captchar {

	/**
	 * Null when the reply has no list, so check it before iterating.
	 */
	private List<OrderList> orderList;

	public List<OrderList> getOrderList() {
		return orderList;
	}

	public static class OrderList {

		private String order_num;
		private String order_status;
		private String pay_status;
		private String pay_url;
		private String comment_status;
		/**
		 * supply_num is a count kept as text; parse it before comparing it with a number.
		 */
		private String supply_num;
		private String consult_price;
		private String consult_time;
		private String doctor_name;
		private String default_avatar;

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

		public String getSupply_num() {
			return supply_num;
		}

		public String getConsult_price() {
			return consult_price;
		}

		public String getConsult_time() {
			return consult_time;
		}

		public String getDoctor_name() {
			return doctor_name;
		}

		public String getDefault_avatar() {
			return default_avatar;
		}
	}
}
