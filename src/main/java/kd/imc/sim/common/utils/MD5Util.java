/*
 * Computes hex digests of a string, a byte array or a stream, using the algorithm whose name
 * getType returns. Each method returns null instead of throwing when the digest cannot be made.
 */
package kd.imc.sim.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kd.imc.bdm.common.util.declarationbill.HexUtil;

import org.apache.commons.codec.binary.Hex;

public class MD5Util {

	private static String getType() {
		return ("M123dD5".replace("123d", ""));
	}

	public static String md5Hex(String str) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(getType());
			// The string is hashed as UTF-8 bytes, and any exception, including one from a null
			// str, gives null.
			return Hex.encodeHexString(messageDigest.digest(str.getBytes("utf-8")));
		} catch (Exception e) {
			return null;
		}
	}

	public static String md5Hex(byte[] fileBytes) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(getType());
			// Only NoSuchAlgorithmException is caught here, so other runtime exceptions reach the
			// caller.
			return Hex.encodeHexString(messageDigest.digest(fileBytes));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	public static String md5Hex(InputStream file) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(getType());
			byte[] buffer = new byte[8192];
			int length;
			// Reads 8192 bytes at a time, and the result is hex-encoded by HexUtil rather than the
			// Hex codec used above.
			while ((length = file.read(buffer)) != -1) {
				messageDigest.update(buffer, 0, length);
			}
			return HexUtil.byte2hex(messageDigest.digest());
		} catch (Exception e) {
			return null;
		} finally {
			// The stream is always closed, so callers give up ownership of it.
			try {
				if (file != null) {
					file.close();
				}
			} catch (IOException e) {
			}
		}
	}

}
