package cn.com.fh21.iask.bean;

/**
 * Reply of the nearby hospital request (code 43).
 */
public class NearHospital extends Captchar {
}
