package cn.com.fh21.iask.bean;

/**
 * Reply of zzk /symptom/getorgan.
 */
public class SymptomGetorgan extends Captchar {
}
