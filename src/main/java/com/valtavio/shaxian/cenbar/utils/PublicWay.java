/*
 * Global mutable static state: a shared list of activities and an integer num that starts at 3,
 * with no synchronization around either.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static List<Activity> activityList=new ArrayList<Activity>();

	public static int num = 3;
	
}
