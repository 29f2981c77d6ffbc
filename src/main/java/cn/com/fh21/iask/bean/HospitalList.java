package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of yyk /app/gethospitallist and /app/appgetnearhospital: one page of hospitals and their
 * total.
 */
public class HospitalList extends Captchar {

	private String total;
	private List<Hospital> hospital;

	public String getTotal() {
		return total;
	}

	public List<Hospital> getHospital() {
		return hospital;
	}

	public static class Hospital {

		private String id;
		private String name;
		private String address;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getAddress() {
			return address;
		}
	}
}
