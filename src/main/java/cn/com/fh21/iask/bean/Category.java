package cn.com.fh21.iask.bean;

/**
 * Reply of the category request (code 55).
 */
public class Category extends Captchar {
}
