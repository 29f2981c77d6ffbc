package cn.com.fh21.iask.bean;

/**
 * Reply of qa /app/uploadimage: pic is the stored name of the uploaded picture.
 */
public class UploadImage extends Captchar {

	private String pic;

	public String getPic() {
		return pic;
	}
}
