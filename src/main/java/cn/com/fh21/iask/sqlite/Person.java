/*
 * Plain holder for the name and age of one person row, both kept as text; the row id is not kept.
 */
package cn.com.fh21.iask.sqlite;

/**
 * One row of the person table.
 */
public class Person {

	private String name;
	private String age;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}
}
