/*
 * Serializable holder for one movie entry: picture URL, title, description, vid, type id, position
 * string and the int playPatten, each with a plain getter and setter.
 */
package com.galrara.video.bean;

import java.io.Serializable;

public class MovieBean implements Serializable {
	/**
	 * Fixed at 1, so stored serialized copies still load after changes that Java serialization
	 * treats as compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String moviePic;// 影片图片 URL
	private String movieTitle; // 影片名称
	private String movieDesc; // 介绍
	private String movieVid; // vid
	private String movieTypeId;
	private String moviePos;
	/**
	 * Stays 0 until setPlayPatten is called.
	 */
	private int playPatten;

	public String getMovieDesc() {
		return movieDesc;
	}

	public void setMovieDesc(String movieDesc) {
		this.movieDesc = movieDesc;
	}

	public String getMoviePic() {
		return moviePic;
	}

	public void setMoviePic(String moviePic) {
		this.moviePic = moviePic;
	}

	public String getMoviePos() {
		return moviePos;
	}

	public void setMoviePos(String moviePos) {
		this.moviePos = moviePos;
	}

	public String getMovieTitle() {
		return movieTitle;
	}

	public void setMovieTitle(String movieTitle) {
		this.movieTitle = movieTitle;
	}

	public String getMovieTypeId() {
		return movieTypeId;
	}

	public void setMovieTypeId(String movieTypeId) {
		this.movieTypeId = movieTypeId;
	}

	public String getMovieVid() {
		return movieVid;
	}

	public void setMovieVid(String movieVid) {
		this.movieVid = movieVid;
	}

	public int getPlayPatten() {
		return playPatten;
	}

	public void setPlayPatten(int playPatten) {
		this.playPatten = playPatten;
	}

}
