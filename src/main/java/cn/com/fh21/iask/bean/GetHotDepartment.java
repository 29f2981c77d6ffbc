/*
 * Holds the popular departments as id/name pairs; HomeAdapter puts each name in one grid cell, in
 * list order.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of qa /app/gethotdepartment: the popular departments.
 */
public class GetHotDepartment extends Captchar {

	private List<Department> department;

	public List<Department> getDepartment() {
		return department;
	}

	public static class Department {

		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
