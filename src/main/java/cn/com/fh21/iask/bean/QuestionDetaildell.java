package cn.com.fh21.iask.bean;

/**
 * Reply of qa /question/detaildell (follow-up) and /question/adopt.
 */
public class QuestionDetaildell extends Captchar {
}
