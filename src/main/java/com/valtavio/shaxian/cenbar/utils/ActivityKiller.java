/*
 * Alias field: edits made through arr or through PublicWay.activityList affect the same list.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.app.Activity;

import java.util.List;

/**
 * 打开过的界面；与PublicWay.activityList是同一个列表
 */
public class ActivityKiller {

	public static List<Activity> arr = PublicWay.activityList;
}
