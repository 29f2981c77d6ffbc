package cn.com.fh21.iask.bean;

/**
 * Reply of the medicinal category requests (codes 56 and 58).
 */
public class CategoryMedicinal extends Captchar {
}
