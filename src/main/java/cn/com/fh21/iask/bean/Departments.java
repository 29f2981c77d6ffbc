/*
 * Holds a flat list of departments, each an id and a name; NewOneDepartmentAdapter shows them
 * after its fixed first row.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of qa /app/getdepartment: the common departments under a parent department.
 */
public class Departments extends Captchar {

	private List<Department> department;

	public List<Department> getDepartment() {
		return department;
	}

	public static class Department {

		private String department_id;
		private String name;

		public String getDepartment_id() {
			return department_id;
		}

		/**
		 * Setters let the app build or edit an entry itself.
		 */
		public void setDepartment_id(String department_id) {
			this.department_id = department_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
