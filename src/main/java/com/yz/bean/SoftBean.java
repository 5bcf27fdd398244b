/*
 * Serializable holder for one pushed or listed app, so that it can travel in Intent extras. None
 * of its setters check their values, and softLogo and softCon can be set but not read here.
 */
package com.yz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A pushed or listed app. Sent to InfoActivity as "softBean" and to the push DownloadService as "bean".
 * downloadUrl is not parsed from data; InfoActivity builds it from pushId.
 */
public class SoftBean implements Serializable {
	/**
	 * Kept fixed so that adding or removing a field does not on its own make a serialized bean
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * DownloadService turns this into the download's softId as a decimal string, e.g. 42 becomes
	 * "42".
	 */
	private int pushId;
	private String logo;// 图标 URL
	private String title;
	private String showCon;// 介绍
	private String notiTitle;// 通知标题
	private String notiContent;// 通知内容
	private String pushTime;
	/**
	 * DownloadService names the saved file after this, e.g. "a.b" gives "a.b.apk"; a null package
	 * gives "null.apk".
	 */
	private String softPackage;// 包名
	private int openType;
	private String version;
	private List<String> imageList;// 截图 URL
	/**
	 * An int, so no size above Integer.MAX_VALUE bytes can be held; it is passed on as the
	 * download's softSize.
	 */
	private int size;// 字节数
	/**
	 * Stored as an int flag rather than a boolean.
	 */
	private int pushed;// 是否已通知
	/**
	 * Copied unchanged into the download request, and null there if it was never set.
	 */
	private String downloadUrl;
	private String softLogo;
	private String softCon;

	public int getPushId() {
		return pushId;
	}

	public void setPushId(int pushId) {
		this.pushId = pushId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShowCon() {
		return showCon;
	}

	public void setShowCon(String showCon) {
		this.showCon = showCon;
	}

	public String getNotiTitle() {
		return notiTitle;
	}

	public void setNotiTitle(String notiTitle) {
		this.notiTitle = notiTitle;
	}

	public String getNotiContent() {
		return notiContent;
	}

	public void setNotiContent(String notiContent) {
		this.notiContent = notiContent;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getSoftPackage() {
		return softPackage;
	}

	public void setSoftPackage(String softPackage) {
		this.softPackage = softPackage;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getPushed() {
		return pushed;
	}

	public void setPushed(int pushed) {
		this.pushed = pushed;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setSoftLogo(String softLogo) {
		this.softLogo = softLogo;
	}

	public void setSoftCon(String softCon) {
		this.softCon = softCon;
	}

}
