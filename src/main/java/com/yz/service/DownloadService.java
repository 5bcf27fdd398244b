package com.yz.service;

import android.content.Intent;

import com.galrara.video.bean.SoftInfoBean;
import com.yz.bean.SoftBean;

/**
 * Downloads a pushed app: hands the SoftBean ("bean") on to the app's downloader as a
 * SoftInfoBean, which notifies the progress and offers the installer.
 */
public class DownloadService extends com.galrara.video.service.DownloadService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getSerializableExtra("bean") instanceof SoftBean) {
			SoftBean bean = (SoftBean) intent.getSerializableExtra("bean");
			SoftInfoBean infoBean = new SoftInfoBean();
			infoBean.setSoftId(String.valueOf(bean.getPushId()));
			infoBean.setSoftName(bean.getTitle());
			infoBean.setDownLoadUrl(bean.getDownloadUrl());
			infoBean.setSoftSize(bean.getSize());
			infoBean.setFileName(bean.getSoftPackage() + ".apk");
			intent.putExtra("bean", infoBean);
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
