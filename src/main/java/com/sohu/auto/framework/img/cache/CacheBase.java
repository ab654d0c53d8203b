/*
 * Base for file caches under one directory. Keys become MD5 hex file names, optionally inside a
 * category sub-folder. cleanDisk walks the whole tree and deletes each file the policy ejects;
 * sub-folders themselves are never deleted.
 */
package com.sohu.auto.framework.img.cache;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A cache kept in files under one folder. Clean-up asks the policy about every file and deletes
 * those it ejects.
 */
public abstract class CacheBase {

	public interface DiskCachePolicy {
		boolean eject(File file);
	}

	protected final File diskDir;
	private final DiskCachePolicy policy;

	protected CacheBase(File diskDir, DiskCachePolicy policy) {
		this.diskDir = diskDir;
		this.policy = policy;
	}

	/**
	 * The file for key inside the category's sub-folder (or the cache folder when category is null).
	 */
	protected File getDiskFile(String category, String key) {
		File dir = category != null ? new File(diskDir, category) : diskDir;
		// Hashing gives every key a fixed name of 32 hex digits (16 digest bytes, two digits
		// each). This keeps urls containing slashes or query strings valid as file names.
		return new File(dir, hash(key));
	}

	protected void cleanDisk() {
		clean(diskDir);
	}

	private void clean(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when the folder does not exist or cannot be read, for example
		// before anything has been cached.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clean(file);
			} else if (policy.eject(file)) {
				file.delete();
			}
		}
	}

	private static String hash(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from being sign-extended, so each byte
				// gives exactly two hex digits.
				name.append(String.format("%02x", b & 0xff));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so this path is not expected to
			// run.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
