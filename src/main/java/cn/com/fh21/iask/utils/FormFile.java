package cn.com.fh21.iask.utils;

/**
 * One file of a multipart/form-data upload; the uploaders read only its bytes.
 */
public class FormFile {

	private final byte[] data;

	public FormFile(byte[] data, String filename, String parameterName, String contentType) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
