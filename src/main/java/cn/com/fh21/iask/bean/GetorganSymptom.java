package cn.com.fh21.iask.bean;

/**
 * Reply of the organ symptom request (code 51).
 */
public class GetorganSymptom extends Captchar {
}
