package cn.com.fh21.iask.bean;

/**
 * Reply of passport /app/unreadmsgnum and qa /app/getsurpluschasenum: a count (num) and whether
 * the doctor takes phone consultations.
 */
public class Unreadmsgnum extends Captchar {

	private String num;
	private String tel_consult;

	public String getNum() {
		return num;
	}

	public String getTel_consult() {
		return tel_consult;
	}
}
