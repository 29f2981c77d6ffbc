package cn.com.fh21.iask.bean;

/**
 * Reply of passport /app/addordersupply.
 */
public class OrderSupply extends Captchar {
}
