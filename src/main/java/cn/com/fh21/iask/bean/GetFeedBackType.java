package cn.com.fh21.iask.bean;

import java.util.List;

/**
 * Reply of qa /app/getfeedbacktype: the feedback kinds; select is the screen's own choice mark.
 */
public class GetFeedBackType extends Captchar {

	private List<FeedbackType> feedbackType;

	public List<FeedbackType> getFeedbackType() {
		return feedbackType;
	}

	public static class FeedbackType {

		private String id;
		private String name;
		private boolean select;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
