// Stand-in for the video SDK's helper class (com.easefun.polyvsdk.SDKUtil): not the vendor's code;
// only what the project's IjkUtil calls, written from those calls.
package com.easefun.polyvsdk;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class SDKUtil {
	/** The file's text, or null when it cannot be read. */
	public static String getFile2String(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The vpid of a ts path: its last path segment up to the first "_". */
	public static String getVpidFromTsUrl(String tsUrl) {
		String name = tsUrl.substring(tsUrl.lastIndexOf('/') + 1);
		int i = name.indexOf('_');
		return i < 0 ? name : name.substring(0, i);
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String MD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
