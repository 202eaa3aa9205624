package com.syvitec.elfw.intercept.validator;

/**
 * A validation rule file seen by ValidatorManager: its URI and last-modified time.
 * <p>
 * Used as a HashMap key, so two instances are equal when both the path and the time are equal.
 * The fields must not change while the instance is a key in a map.
 */
public class ValidatorFileInfo {
	
	private String filePath;
	
	private long lastModify;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}

	@Override
	public int hashCode() {
		// A null path hashes to 0, and equals treats two null paths as equal.
		int result = (filePath == null) ? 0 : filePath.hashCode();
		// Both fields feed the hash, as in equals, so the same file with a new modify time is a
		// different key.
		return 31 * result + Long.hashCode(lastModify);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ValidatorFileInfo)) {
			return false;
		}
		ValidatorFileInfo other = (ValidatorFileInfo) obj;
		if (lastModify != other.lastModify) {
			return false;
		}
		return (filePath == null) ? other.filePath == null : filePath.equals(other.filePath);
	}
}
