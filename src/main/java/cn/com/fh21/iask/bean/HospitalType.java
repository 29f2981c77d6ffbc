/*
 * Holds the hospital types as typeid/typename pairs; HospitalTypeAdapter shows typename on each
 * row and checks the selected one.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of qa /app/gethospitaltype: the hospital grades to filter by.
 */
public class HospitalType extends Captchar {

	private List<Hospitaltype> hospitaltype;

	public List<Hospitaltype> getHospitaltype() {
		return hospitaltype;
	}

	public static class Hospitaltype {

		private String typeid;
		private String typename;

		public String getTypeid() {
			return typeid;
		}

		/**
		 * Setters allow the app to build entries of its own.
		 */
		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public String getTypename() {
			return typename;
		}

		public void setTypename(String typename) {
			this.typename = typename;
		}
	}
}
