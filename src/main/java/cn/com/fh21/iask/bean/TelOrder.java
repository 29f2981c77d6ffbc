package cn.com.fh21.iask.bean;

/**
 * Reply of qa /app/addtelorder: the new order, its price and pay url, and for a visitor the
 * account made for them.
 */
public class TelOrder extends Captchar {

	private String uid;
	private String username;
	private String password;
	private String order_num;
	private String consult_price;
	private String pay_url;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getOrder_num() {
		return order_num;
	}

	public String getConsult_price() {
		return consult_price;
	}

	public String getPay_url() {
		return pay_url;
	}
}
