/*
 * Shared static helpers: one Random and one JsonReader that any caller may use, hex text for byte
 * arrays, form encoding of URL values, and a blocking HTTP GET that turns every I/O failure into
 * null.
 */
package de.obterel.wordrig.globals;

import com.badlogic.gdx.utils.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

public class Globals {

	public static Random rand = new Random();
	public static JsonReader json = new JsonReader();

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Two lowercase hex digits per byte.
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] result = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign bits the shift copies in: byte 0xA7 is -89, -89 >> 4 is -6,
			// and -6 & 0xf is 10, giving 'a'; then -89 & 0xf is 7, so the byte becomes "a7".
			result[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
			result[i * 2 + 1] = HEX[bytes[i] & 0xf];
		}
		return new String(result);
	}

	public static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this checked exception is rethrown
			// unchecked instead of being declared.
			throw new RuntimeException(e);
		}
	}

	/**
	 * HTTP GET. Returns the body read as UTF-8, or null when the server can't be reached or
	 * answers with an error.
	 */
	public static String getUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are in milliseconds; running into either throws an IOException, which
			// also ends in null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
