/*
 * Plain holder filled by JSONUtil; no field is checked or defaulted, so any getter can return
 * null.
 */
package com.galrara.video.bean;

import java.util.List;

/**
 * A cover (movie, series, show) or a short video: list rows, search results, header pictures
 * and the detail screen. list holds the episodes.
 */
public class MovieDetailBean {
	/**
	 * Sent by MainActivity to AnthologyActivity as the "covrtId" extra when a header picture is
	 * tapped.
	 */
	private String coverId;
	private String movieName;// 影片名称
	private String movieTitle;// 短视频标题
	/**
	 * Plays the same role as MovieSetBean's vid and HistoryBean's playUrl.
	 */
	private String movieID;// vid
	/**
	 * MainActivity downloads this address with MyUtils.getHttpBitmap for each header picture; a
	 * bad address leaves that picture empty.
	 */
	private String movieImage;// 图片 URL
	private String movieDesc;// 介绍
	private String destType;// 类型
	private String actor;// 主演
	private String dctor;// 导演
	private String area;// 地区
	private String year;// 年份
	/**
	 * Kept as text; the detail screen shows e.g. "8.4" next to a rating of 4.2 stars, as
	 * AnthologyActivityTest expects.
	 */
	private String score;// 评分
	/**
	 * Episodes of the cover, in order; the detail screen builds its episode grid from them, one
	 * cell per entry.
	 */
	private List<MovieSetBean> list;// 剧集

	public String getCoverId() {
		return coverId;
	}

	public void setCoverId(String coverId) {
		this.coverId = coverId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getMovieTitle() {
		return movieTitle;
	}

	public void setMovieTitle(String movieTitle) {
		this.movieTitle = movieTitle;
	}

	public String getMovieID() {
		return movieID;
	}

	public void setMovieID(String movieID) {
		this.movieID = movieID;
	}

	public String getMovieImage() {
		return movieImage;
	}

	public void setMovieImage(String movieImage) {
		this.movieImage = movieImage;
	}

	public String getMovieDesc() {
		return movieDesc;
	}

	public void setMovieDesc(String movieDesc) {
		this.movieDesc = movieDesc;
	}

	public String getDestType() {
		return destType;
	}

	public void setDestType(String destType) {
		this.destType = destType;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getDctor() {
		return dctor;
	}

	public void setDctor(String dctor) {
		this.dctor = dctor;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public List<MovieSetBean> getList() {
		return list;
	}

	public void setList(List<MovieSetBean> list) {
		this.list = list;
	}

}
