/*
 * Holds one shared list of activities, added in each screen's onCreate, which exit finishes in the
 * order they registered.
 */
package com.galrara.video.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the open screens, so that "退出" closes all of them.
 */
public class MyApp {

	private static MyApp instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private MyApp() {
	}

	public static synchronized MyApp getInstance() {
		if (instance == null) {
			instance = new MyApp();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有界面
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared so a later exit does not finish the same activities again; nothing else removes
		// entries.
		activities.clear();
	}
}
