package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of qa /app/getdoctorcomment: one page of patients' comments on a doctor and their total.
 */
public class DoctorComment extends Captchar {

	private String total;
	private List<Comment> comment;

	public String getTotal() {
		return total;
	}

	public List<Comment> getComment() {
		return comment;
	}

	public static class Comment {

		private String order_num;
		private String username;
		private String degree;
		private String description;
		private String comment;

		public String getOrder_num() {
			return order_num;
		}

		public String getUsername() {
			return username;
		}

		public String getDegree() {
			return degree;
		}

		public String getDescription() {
			return description;
		}

		public String getComment() {
			return comment;
		}
	}
}
