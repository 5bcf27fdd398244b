/*
 * Downloads one package file at a time into a download folder on external storage, shows its
 * progress in a notification and opens the package installer when it finishes. onStartCommand
 * reads a SoftInfoBean from the intent's "bean" extra, fills the shared fields (file, url, bean,
 * notification) and starts downloadRunnable on a new thread. That thread streams the body through
 * downloadFile and posts a finish or fail message to handler. handleMessage updates the
 * notification, clears downloading, and then either stops the service or replays the next queued
 * intent through onStartCommand.
 */
package com.galrara.video.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.galrara.video.bean.SoftInfoBean;
import com.galrara.video.utils.MyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

	private Notification notification;
	private PendingIntent pendingIntent;
	/**
	 * Codes carried in Message.what from the download thread to handler; for any other value
	 * handleMessage changes no notification but still ends the download.
	 */
	private static final int DOWNLOADFINISH = 1;
	private static final int DOWNLOADFAIL = 2;
	private NotificationManager manager;
	private Intent mIntent;
	/**
	 * Target file under savePath, named by the bean's file name; it stays null when
	 * MyUtils.SDCardExist() is false, and the download thread turns that into a failure.
	 */
	private File file;
	private String url = null;
	private SoftInfoBean bean;
	/**
	 * The fields above belong to the download that runs, so one asked for meanwhile waits here
	 * until it has ended.
	 */
	private List<Intent> waiting = new ArrayList<Intent>();
	/**
	 * Set from the moment a download thread starts until handleMessage handles its result; while
	 * it is set, onStartCommand only queues new intents.
	 */
	private boolean downloading = false;
	/**
	 * Holds the latest start id, including the one passed again by the replay in handleMessage, so
	 * stopSelf(startId) stops the service only once no newer start request is outstanding.
	 */
	private int startId;
	/**
	 * Both the download and the install intent build their path from this folder, so the file name
	 * alone ties them together.
	 */
	private static final String savePath = Environment
			.getExternalStorageDirectory() + "/download/";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		this.startId = startId;
		// A null intent, as in a restart after the process was killed, does nothing here.
		if (intent != null && downloading) {
			waiting.add(intent);
		} else if (intent != null) {
			// Without a "bean" extra nothing starts and downloading stays false.
			bean = (SoftInfoBean) intent.getSerializableExtra("bean");
			if (bean != null) {
				file = null;
				if (MyUtils.SDCardExist()) {
					File dir = new File(savePath);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					file = new File(savePath, bean.getFileName());
					System.out.println("软件ID--" + bean.getFileName());
				}

				url = bean.getDownLoadUrl();
				manager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notification = new Notification();
				mIntent = new Intent();
				// Until the download ends, tapping the notification fires this empty intent; on
				// success handleMessage replaces it with the install intent.
				pendingIntent = PendingIntent.getActivity(this, 0, mIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.icon = android.R.drawable.stat_sys_download;
				notification.tickerText = "开始下载";
				notification.setLatestEventInfo(DownloadService.this, "正在下载",
						"0%", pendingIntent);
				// The soft id, parsed as an int, is the notification id, so each app's download
				// keeps one notification that later updates replace; a non-numeric id throws
				// NumberFormatException here.
				manager.notify(Integer.parseInt(bean.getSoftId()), notification);
				// Set before the thread starts, so a start request that arrives meanwhile is
				// queued instead of overwriting the shared fields.
				downloading = true;
				new Thread(downloadRunnable).start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADFINISH:
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_SHOW_LIGHTS;
				notification.icon = android.R.drawable.stat_sys_download_done;
				Intent install = new Intent(Intent.ACTION_VIEW);
				// Needed because the activity is started from a Service context, which has no task
				// of its own.
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Same path as file, rebuilt from savePath and the bean's file name, with the MIME
				// type that the package installer handles.
				install.setDataAndType(Uri.fromFile(new File(savePath + bean.getFileName())),
						"application/vnd.android.package-archive");
				mIntent = install;
				pendingIntent = PendingIntent.getActivity(DownloadService.this,
						0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(DownloadService.this, "下载完成，",
						"点击安装", pendingIntent);
				manager.notify(Integer.parseInt(bean.getSoftId()), notification);
				// Opens the installer at once, besides leaving the notification to do it later.
				startActivity(install);
				break;
			case DOWNLOADFAIL:
				notification.flags = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_SHOW_LIGHTS;
				// On failure the notification keeps the empty pending intent built in
				// onStartCommand.
				notification.setLatestEventInfo(DownloadService.this, "文件",
						"下载失败！", pendingIntent);
				manager.notify(Integer.parseInt(bean.getSoftId()), notification);
				break;
			}
			// Runs for both outcomes, so a failed download also lets the next queued request
			// start.
			downloading = false;
			if (waiting.isEmpty()) {
				stopSelf(startId);
			} else {
				// Replays the oldest queued intent; since downloading is already false,
				// onStartCommand takes the start branch and overwrites the shared fields for the
				// new download.
				onStartCommand(waiting.remove(0), 0, startId);
			}
		}
	};

	private Runnable downloadRunnable = new Runnable() {
		@Override
		public void run() {
			// what starts as DOWNLOADFINISH and is switched to DOWNLOADFAIL on each failure path
			// before the message is sent.
			Message message = handler.obtainMessage();
			message.what = DOWNLOADFINISH;
			try {
				// No external storage means no target file, and that is handled like any other I/O
				// failure.
				if (file == null) {
					throw new IOException("no external storage");
				}
				// Either branch leaves the path ready for downloadFile, whose FileOutputStream
				// opens it without append.
				if (!file.exists()) {
					file.createNewFile();
				} else {
					file.delete();
				}
				long finishedsize = downloadFile(url, file);
				Log.i("DownloadService", "downloadSize" + finishedsize+" 文件大小"+bean.getSoftSize());
				// A count of 0 means failure; on success the 2-second sleep delays the finish
				// message.
				if (finishedsize > 0) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendMessage(message);
				} else {
					message.what = DOWNLOADFAIL;
					handler.sendMessage(message);
				}
			} catch (IOException e) {
				e.printStackTrace();
				message.what = DOWNLOADFAIL;
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * Streams the body at path into file in 4 KB chunks and returns the byte count, updating the
	 * progress notification along the way; an IOException thrown while closing in finally still
	 * reaches the caller.
	 */
	private long downloadFile(String path, File file) throws IOException {
		long downloadSize = 0;
		int percent = 0;
		int tempPercent = 0;
		int updateTotalSize = 0;
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(path).openConnection();
			con.setRequestProperty("User-Agent", "PacificHttpClient");
			if (downloadSize > 0) {
				con.setRequestProperty("RANGE", "bytes=" + downloadSize + "-");
			}
			// 5 s to connect and 20 s per read; a timeout surfaces as an IOException that is
			// caught below.
			con.setConnectTimeout(5000);
			con.setReadTimeout(20000);
			// -1 when the server sends no length.
			updateTotalSize = con.getContentLength();
			// A 404 becomes a generic exception that ends in the catch-all below; other error
			// codes fail later, when getInputStream throws.
			if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new Exception("fail!");
			}
			is = con.getInputStream();
			fos = new FileOutputStream(file, false);
			byte[] buffer = new byte[1024 * 4];
			int length = -1;
			// read returns -1 at end of stream; a return of 0 would also end the loop.
			while ((length = is.read(buffer)) > 0) {
				fos.write(buffer, 0, length);
				downloadSize += length;
				// refresh the progress notification at the start and then in steps
				if (tempPercent == 0
						|| (percent = (int) ((100 * downloadSize) / updateTotalSize)) - 10 > tempPercent) {
					// The first chunk always updates and sets tempPercent to 5; after that an
					// update needs percent - 10 above tempPercent, and each update adds only 5.
					// For example, at 30% with tempPercent 5, the next three chunks update,
					// raising it to 10, 15 and then 20, where 20 > 20 fails.
					tempPercent += 5;
					// The text is recomputed from downloadSize instead of using percent, because
					// the first update skips computing percent.
					notification.setLatestEventInfo(DownloadService.this,
							"正在下载", (int) (downloadSize * 100 / updateTotalSize)
									+ "%", pendingIntent);
					manager.notify(Integer.parseInt(bean.getSoftId()),
							notification);
				}

			}
			// finally closes the connection and both streams before this value reaches the caller.
			return downloadSize;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
			if (is != null)
				is.close();
			if (fos != null)
				fos.close();
		}
		// Only an error ends here: a partial file is no download.
		return 0;
	}

}
