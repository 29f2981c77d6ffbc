/*
 * Holds a two-level list. Each Result is a province with pid and pname and its own list of City
 * entries, each with a cid and a cname.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of qa /app/getprovincecity: provinces with their cities.
 */
public class ProvinceCity extends Captchar {

	private List<Result> result;

	public List<Result> getResult() {
		return result;
	}

	public static class Result {

		private String pid;
		private String pname;
		/**
		 * Cities are nested under their province, so finding a city by cid means walking every
		 * province's list.
		 */
		private List<City> city;

		public String getPid() {
			return pid;
		}

		public String getPname() {
			return pname;
		}

		public List<City> getCity() {
			return city;
		}

		public static class City {

			private String cid;
			private String cname;

			public String getCid() {
				return cid;
			}

			public String getCname() {
				return cname;
			}
		}
	}
}
