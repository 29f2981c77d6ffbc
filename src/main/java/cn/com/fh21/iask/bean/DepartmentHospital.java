/*
 * Holds a two-level department tree: each Department carries an id, a name and a list of Childs.
 * Childs have the same two fields but no further children.
 */
package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of yyk /app/getdepartmentbyhospital: a hospital's departments with their sub-departments.
 */
public class DepartmentHospital extends Captchar {

	private List<Department> department;

	/**
	 * DepartmentAdapter shows the name of entry n-1 at row n.
	 */
	public List<Department> getDepartment() {
		return department;
	}

	public static class Department {

		private String departmentid;
		private String name;
		private List<Childs> childs;

		public String getDepartmentid() {
			return departmentid;
		}

		public String getName() {
			return name;
		}

		public List<Childs> getChilds() {
			return childs;
		}

		public static class Childs {

			private String departmentid;
			private String name;

			public String getDepartmentid() {
				return departmentid;
			}

			public String getName() {
				return name;
			}
		}
	}
}
