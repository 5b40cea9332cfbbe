/*
 * Holds one attachment record as four strings, each read and written through its own getter and
 * setter with no checks.
 */
package com.calnelix.bean;

/**
 * An image attached to a question thread (attachmentList entry).
 */
public class AttachmentDataBean {
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until a
	 * setter stores something else.
	 */
	private String id = "";
	private String fileName = "";
	private String fileRef = "";
	private String thumbnailURL = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileRef() {
		return fileRef;
	}

	public void setFileRef(String fileRef) {
		this.fileRef = fileRef;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}
}
