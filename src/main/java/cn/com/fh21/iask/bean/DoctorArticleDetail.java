package cn.com.fh21.iask.bean;

/**
 * Reply of qa /app/doctorarticledetail.
 */
public class DoctorArticleDetail extends Captchar {
}
