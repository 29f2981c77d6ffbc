package cn.com.fh21.iask.bean;

/**
 * Reply of qa /app/delimage.
 */
public class RetrievePasswd extends Captchar {
}
