package com.galrara.video.bean;

import java.io.Serializable;

/**
 * A channel of the catalog, or one filter value (area, type, year) of the category popup.
 * Sent to the list screens as "bean".
 */
public class MovieTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String movieTitle;// 频道名称
	private String movieName;// 英文名称
	private String movieIndex;
	private String movieListId;// 列表的 auto_id
	private String movieParam;
	private String movieType;// 类型 / 筛选名称
	private String movieTypeId;
	private String value;// 筛选值

	public String getMovieTitle() {
		return movieTitle;
	}

	public void setMovieTitle(String movieTitle) {
		this.movieTitle = movieTitle;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public void setMovieIndex(String movieIndex) {
		this.movieIndex = movieIndex;
	}

	public String getMovieListId() {
		return movieListId;
	}

	public void setMovieListId(String movieListId) {
		this.movieListId = movieListId;
	}

	public void setMovieParam(String movieParam) {
		this.movieParam = movieParam;
	}

	public String getMovieType() {
		return movieType;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	public String getMovieTypeId() {
		return movieTypeId;
	}

	public void setMovieTypeId(String movieTypeId) {
		this.movieTypeId = movieTypeId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
