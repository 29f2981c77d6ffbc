package cn.com.fh21.iask.bean;

/**
 * Reply of the shop detail request (code 54).
 */
public class ShopDtail extends Captchar {
}
