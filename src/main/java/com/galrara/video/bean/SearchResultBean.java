package com.galrara.video.bean;

import java.util.List;

/**
 * One search reply: the keyword, the total count and the results read so far.
 */
public class SearchResultBean {
	private String searchKey;
	private String searchNum;// 结果总数
	private List<MovieDetailBean> list;

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getSearchNum() {
		return searchNum;
	}

	public void setSearchNum(String searchNum) {
		this.searchNum = searchNum;
	}

	public List<MovieDetailBean> getList() {
		return list;
	}

	public void setList(List<MovieDetailBean> list) {
		this.list = list;
	}

}
