package cn.com.fh21.iask.utils;

/**
 * One file of a multipart/form-data upload: its bytes, file name, form field and content type.
 */
public class FormFile {

	private final byte[] data;
	private final String filename;
	private final String parameterName;
	private final String contentType;

	public FormFile(byte[] data, String filename, String parameterName, String contentType) {
		this.data = data;
		this.filename = filename;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public byte[] getData() {
		return data;
	}

	public String getFilename() {
		return filename;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
