package com.galrara.video.bean;

import java.util.List;

/**
 * Play addresses of one vid: the main address first in addressList, then the backups.
 */
public class PlayAddressBean {
	private String playAddress;
	private List<String> addressList;

	public void setPlayAddress(String playAddress) {
		this.playAddress = playAddress;
	}

	public List<String> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<String> addressList) {
		this.addressList = addressList;
	}

}
