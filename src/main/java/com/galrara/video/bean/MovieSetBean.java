package com.galrara.video.bean;

/**
 * One episode of a cover; vid looks up its play address.
 */
public class MovieSetBean {
	private String start;
	private String end;
	private String tt;// 集数
	private String vid;

	public void setStart(String start) {
		this.start = start;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getTt() {
		return tt;
	}

	public void setTt(String tt) {
		this.tt = tt;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

}
