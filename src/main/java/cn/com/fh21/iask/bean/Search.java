package cn.com.fh21.iask.bean;

/**
 * Reply of the old search request (code 35).
 */
public class Search extends Captchar {
}
