// Stands in for the app's backend: the download of the app's package for the latest version (checkupdate's "download" URL).
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class DownloadApi {

	/** Bytes of filler in the package, so a download takes several reads and reports progress. */
	private static final int FILLER = 200 * 1024;

	static void register(Backend b) {
		b.open("/app/download/", DownloadApi::download);
	}

	/**
	 * Only the stored version's URL is served. There is no published package here: the archive
	 * holds a text file with the version and its note, and a stored (uncompressed) filler entry.
	 */
	static void download(Req r) throws IOException {
		String url = Store.str(r.store().object("version"), "download");
		if (!url.endsWith(r.path)) {
			Req.send(r.ex, 404, "text/plain; charset=utf-8", "no such package".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("version " + Store.str(r.store().object("version"), "version") + "\n"
					+ Store.str(r.store().object("version"), "mark") + "\n").getBytes(StandardCharsets.UTF_8));
			byte[] filler = new byte[FILLER];
			CRC32 crc = new CRC32();
			crc.update(filler);
			ZipEntry entry = new ZipEntry("filler.bin");
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(FILLER);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(filler);
		}
		Req.send(r.ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
	}
}
