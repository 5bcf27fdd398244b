/*
 * Holds one push configuration: two integer settings, a title and a list of SoftBean entries.
 * DBHelper stores and reads back only the three scalar fields.
 */
package com.yz.bean;

import java.util.List;

public class ExtendBean {

	private int everyTime;
	private int everyCount;
	private String pushTitle;
	/**
	 * Not persisted by DBHelper.addPushInfo; it is filled only by whoever calls setBeans.
	 */
	private List<SoftBean> beans;
	public ExtendBean() {
		super();
	}
	public int getEveryTime() {
		return everyTime;
	}
	public void setEveryTime(int everyTime) {
		this.everyTime = everyTime;
	}
	public int getEveryCount() {
		return everyCount;
	}
	public void setEveryCount(int everyCount) {
		this.everyCount = everyCount;
	}
	public String getPushTitle() {
		return pushTitle;
	}
	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}
	public List<SoftBean> getBeans() {
		return beans;
	}
	public void setBeans(List<SoftBean> beans) {
		this.beans = beans;
	}
	@Override
	public String toString() {
		return "ExtendBean [everyTime=" + everyTime + ", everyCount="
				+ everyCount + ", pushTitle=" + pushTitle + ", beans=" + beans
				+ "]";
	}
	
	
}
