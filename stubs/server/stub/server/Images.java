// Stands in for the app's backend: the images it hands out (solid PNGs, and captcha images showing their code).
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Images {

	private static final int[] PALETTE = {0x4A90D9, 0x50B36A, 0xE0883A, 0x9B59B6, 0xD9534F, 0x1ABC9C};
	/** Digits 0-9 as 3x5 pixel glyphs, rows top to bottom. */
	private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
			"101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

	/** Any /img/... URL: a solid square, its colour chosen by the path so different images look different. */
	static void serve(Req r) throws IOException {
		int rgb = PALETTE[Math.floorMod(r.path.hashCode(), PALETTE.length)];
		int[] px = new int[96 * 96];
		java.util.Arrays.fill(px, rgb);
		r.png(png(96, 96, px));
	}

	/** The digits of code, dark on a light ground, 4 pixels per glyph pixel. */
	static byte[] captcha(String code) throws IOException {
		int scale = 4, w = 8 + code.length() * 4 * scale, h = 6 * scale + 8;
		int[] px = new int[w * h];
		java.util.Arrays.fill(px, 0xEEF2F7);
		for (int i = 0; i < code.length(); i++) {
			String glyph = DIGITS[code.charAt(i) - '0'];
			for (int g = 0; g < 15; g++) {
				if (glyph.charAt(g) == '1') {
					int x0 = 4 + i * 4 * scale + (g % 3) * scale, y0 = 4 + scale / 2 + (g / 3) * scale;
					for (int y = y0; y < y0 + scale; y++) {
						for (int x = x0; x < x0 + scale; x++) {
							px[y * w + x] = 0x2B3A55;
						}
					}
				}
			}
		}
		return png(w, h, px);
	}

	/** An 8-bit RGB PNG of the pixels (0xRRGGBB, rows top to bottom). */
	static byte[] png(int w, int h, int[] px) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					int c = px[y * w + x];
					z.write(c >> 16 & 0xFF);
					z.write(c >> 8 & 0xFF);
					z.write(c & 0xFF);
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream hd = new DataOutputStream(ihdr);
		hd.writeInt(w);
		hd.writeInt(h);
		hd.write(new byte[] {8, 2, 0, 0, 0});
		chunk(d, "IHDR", ihdr.toByteArray());
		chunk(d, "IDAT", raw.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
