package cn.com.fh21.iask.bean;

/**
 * Reply of qa /app/createpayurl.
 */
public class CreatePayUrl extends Captchar {
}
