/*
 * Parses a date string with the deprecated Date(String) constructor and reformats it as yyyy-MM-dd
 * HH:mm:ss in the default time zone; unparseable input throws IllegalArgumentException.
 */
package com.valtavio.shaxian.cenbar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTime {
	public String datetime(String datetime){
		Date date=new Date(datetime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(date);
		return dateString;
	}
}
