package com.galrara.video.bean;

import java.io.Serializable;

/**
 * One watched item, stored in the history table and sent to PlayActivity as "bean".
 * playUrl holds the vid, from which the play address is looked up again.
 */
public class HistoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;// 数据库id
	private String movieName;// 影片名称
	private String moviePic;// 影片图片 URL
	private String movieAnth;// 集数
	private String time;// 观看时间
	private String playUrl;// vid

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getMoviePic() {
		return moviePic;
	}

	public void setMoviePic(String moviePic) {
		this.moviePic = moviePic;
	}

	public String getMovieAnth() {
		return movieAnth;
	}

	public void setMovieAnth(String movieAnth) {
		this.movieAnth = movieAnth;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

}
