package com.syvitec.elfw.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip 압축/해제 유틸 (java.util.zip)
 */
public class Compress {

	public Compress() {
	}

	/**
	 * src (파일 또는 디렉토리) 를 zip 으로 os 에 쓴다. Entry names use charset. With includeSrc the
	 * entries start with src's own name, otherwise with the contents of src. os is finished but
	 * not closed.
	 */
	public void zip(File src, OutputStream os, String charset, boolean includeSrc) throws IOException {
		ZipOutputStream zos = new ZipOutputStream(os, Charset.forName(charset));
		if (src.isDirectory() && !includeSrc) {
			File[] children = src.listFiles();
			if (children != null) {
				for (File child : children) {
					addEntry(zos, child, child.getName());
				}
			}
		} else {
			addEntry(zos, src, src.getName());
		}
		zos.finish();
		os.flush();
	}

	/**
	 * src 를 destDir/&lt;src.name&gt;.zip 으로 압축한다.
	 */
	public void zip(File src, File destDir, String charset, boolean includeSrc) throws IOException {
		if (!destDir.isDirectory()) {
			destDir.mkdirs();
		}
		try (OutputStream os = new FileOutputStream(new File(destDir, src.getName() + ".zip"))) {
			zip(src, os, charset, includeSrc);
		}
	}

	/**
	 * zip 파일을 같은 디렉토리에 푼다. An entry that would land outside that directory throws
	 * IOException.
	 */
	public void unzip(File zipFile) throws IOException {
		File baseDir = zipFile.getAbsoluteFile().getParentFile().getCanonicalFile();
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(baseDir, entry.getName()).getCanonicalFile();
				if (!target.toPath().startsWith(baseDir.toPath())) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(target)) {
						zis.transferTo(out);
					}
				}
				zis.closeEntry();
			}
		}
	}

	private void addEntry(ZipOutputStream zos, File file, String name) throws IOException {
		if (file.isDirectory()) {
			zos.putNextEntry(new ZipEntry(name + "/"));
			zos.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addEntry(zos, child, name + "/" + child.getName());
				}
			}
		} else {
			zos.putNextEntry(new ZipEntry(name));
			try (InputStream in = new FileInputStream(file)) {
				in.transferTo(zos);
			}
			zos.closeEntry();
		}
	}
}
