/*
 * Each loadImage call queues a task on a pool shared by every instance. The task waits while this
 * instance is locked, downloads the bitmap, then posts onImageLoad or onError to the main looper
 * with the caller's position. lock and unlock switch locked under lockObject, and unlock wakes
 * every waiting task.
 */
package com.galrara.video.service;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.galrara.video.utils.MyUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads list pictures off the UI thread and reports each one back on the UI thread by its
 * position. While locked, loads that have not started wait until unlock().
 */
public class ImageLoaderTask {

	/**
	 * Three daemon threads serve all loaders; a task waiting on a lock keeps its thread, so three
	 * locked tasks hold up queued loads from every instance.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "ImageLoaderTask");
					thread.setDaemon(true);
					return thread;
				}
			});
	/**
	 * Bound to the main looper, so both listener callbacks run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Object lockObject = new Object();
	private boolean locked = false;

	public void loadImage(final Integer position, final String url,
			final OnImageLoadListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (lockObject) {
					// A loop rather than an if, so a wakeup while still locked waits again; an
					// interrupt drops the load with no callback at all.
					while (locked) {
						try {
							lockObject.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// The download runs outside the lock, so lock() does not stop a task already past
				// the check.
				final Bitmap bitmap = MyUtils.getHttpBitmap(url);
				handler.post(new Runnable() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						if (bitmap != null) {
							listener.onImageLoad(position, new BitmapDrawable(bitmap));
						} else {
							listener.onError(position);
						}
					}
				});
			}
		});
	}

	public void lock() {
		synchronized (lockObject) {
			locked = true;
		}
	}

	public void unlock() {
		synchronized (lockObject) {
			locked = false;
			lockObject.notifyAll();
		}
	}

	public interface OnImageLoadListener {
		void onImageLoad(Integer position, Drawable drawable);

		void onError(Integer position);
	}
}
