/*
 * Serializable record for one downloadable package. It holds the id, name, size, package name,
 * image URL, detail text, and the download URL, time and file name, each with a getter and setter.
 * SoftListAdapter fills downLoadUrl from softId and sends the whole bean to DownloadService as an
 * Intent extra. That extra is why the class must stay Serializable.
 */
package com.galrara.video.bean;

import java.io.Serializable;

public class SoftInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String softId;
	private String softName;
	/**
	 * Held as an int, so sizes above Integer.MAX_VALUE do not fit here.
	 */
	private int softSize;
	private String softPackage;
	private String softImage;

	/**
	 * Null until SoftListAdapter.getView has drawn this bean's row, which then overwrites it on
	 * every redraw.
	 */
	private String downLoadUrl;
	private String downLoadTime;
	private String fileName;

	private String softDetail;

	public String getSoftId() {
		return softId;
	}

	public void setSoftId(String softId) {
		this.softId = softId;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public int getSoftSize() {
		return softSize;
	}

	public void setSoftSize(int softSize) {
		this.softSize = softSize;
	}

	public String getSoftPackage() {
		return softPackage;
	}

	public void setSoftPackage(String softPackage) {
		this.softPackage = softPackage;
	}

	public String getSoftImage() {
		return softImage;
	}

	public void setSoftImage(String softImage) {
		this.softImage = softImage;
	}

	public String getDownLoadTime() {
		return downLoadTime;
	}

	public void setDownLoadTime(String downLoadTime) {
		this.downLoadTime = downLoadTime;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getSoftDetail() {
		return softDetail;
	}

	public void setSoftDetail(String softDetail) {
		this.softDetail = softDetail;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
