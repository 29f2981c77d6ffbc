package cn.com.fh21.iask.bean;

/**
 * One row of the "nearby" distance filter: the label shown and the distance in metres sent to the
 * server ("" for no limit).
 */
public class FuJinBean {

	private String name;
	private String distance;

	public FuJinBean(String name, String distance) {
		this.name = name;
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}
}
