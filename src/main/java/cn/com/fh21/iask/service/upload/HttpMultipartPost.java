/*
 * Uploads one picture file in a background AsyncTask. doInBackground builds a multipart body by
 * hand, streams it to the server and returns the answer text or null. onProgressUpdate shows the
 * percentage on the main thread, and onPostExecute hands the parsed answer to the listener. Each
 * instance holds one path, listener and optional view, so it serves one upload.
 */
package cn.com.fh21.iask.service.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.UploadImage;
import cn.com.fh21.iask.service.Parse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 上传图片: posts one file as multipart/form-data (field "question_img") to url_up_load_image
 * followed by the file's extension, e.g. "...uploadimage?ext=jpg". The optional TextView shows the
 * percentage sent. The answer reaches the UiListener on the main thread as an UploadImage bean,
 * or null when the upload failed or the answer could not be parsed.
 */
public class HttpMultipartPost extends AsyncTask<Void, Integer, String> {

	private final String filePath;
	private final UiListener uiListener;
	private final TextView textView;

	public HttpMultipartPost(Context context, String filePath, UiListener uiListener) {
		this(context, filePath, uiListener, null);
	}

	public HttpMultipartPost(Context context, String filePath, UiListener uiListener,
			TextView textView) {
		this.filePath = filePath;
		this.uiListener = uiListener;
		this.textView = textView;
	}

	@Override
	protected String doInBackground(Void... params) {
		File file = new File(filePath);
		String name = file.getName();
		// The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and the
		// whole name is used, so "photo" yields "photo".
		String ext = name.substring(name.lastIndexOf('.') + 1);
		// A random UUID serves as the part boundary, which makes it unlikely to appear inside the
		// file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			byte[] head = ("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"question_img\"; filename=\"" + name
					+ "\"\r\n" + "Content-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8");
			byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			// The length is read before sending, because the fixed-length mode declares head +
			// file + tail up front, for example 150 + 50000 + 44 bytes.
			long total = file.length();

			conn = (HttpURLConnection) new URL(IAskApiConfig.url_up_load_image + ext)
					.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(IAskApiConfig.outtimer * 1000);
			conn.setReadTimeout(IAskApiConfig.outtimer * 1000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			String cookie = IaskApplication.getInstance().getCookie();
			if (cookie != null && cookie.length() > 0) {
				// The login cookie is sent as the saltkey value, URL-encoded so that characters
				// such as ';' or spaces cannot break the header.
				conn.setRequestProperty("Cookie", "saltkey=" + URLEncoder.encode(cookie, "utf-8"));
			}
			// A fixed length makes the body go out as it is written, so progress is real.
			conn.setFixedLengthStreamingMode((int) (head.length + total + tail.length));

			OutputStream out = conn.getOutputStream();
			out.write(head);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				long sent = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					sent += len;
					// The percentage counts only file bytes: after 2048 of 8192 bytes it publishes
					// 25, and the head and tail are not counted.
					publishProgress((int) (sent * 100 / total));
				}
			} finally {
				in.close();
			}
			out.write(tail);
			out.flush();
			out.close();

			// Any status other than 200 ends the task with no answer text.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream body = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = body.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			body.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			// Network and file errors also give null instead of an exception, so onPostExecute
			// runs with either text or null.
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path (success, non-200 status or error) and releases the
				// connection.
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (textView != null) {
			textView.setText(values[0] + "%");
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread after doInBackground; the raw text or null is turned into an
		// UploadImage before the listener sees it.
		uiListener.OnChange(Parse.getUser(result, UploadImage.class));
	}
}
