/*
 * Saves the chosen canteen's name and ID to a preferences file named "ceetan", and the chosen
 * school ID to a separate file named "schoolid". Each save commits synchronously.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Saveuserinfo {

	/*存储用户帮助需要窗口食堂的相关数据*/
	public static void saveinfo(Context context,String CeetanName,int CanteenID){
		SharedPreferences info=context.getSharedPreferences("ceetan", Activity.MODE_PRIVATE);
		Editor editor=info.edit();
		editor.putString("CeetanName", CeetanName);
		editor.putInt("CanteenID", CanteenID);
		// Readers must use the same file and key names, and read the IDs with getInt because they
		// are stored as ints.
		editor.commit();
		}
	
	/*存储选择的学校ID*/
	public static void saveinfoSchoolId(Context context,int SchoolId){
		SharedPreferences info=context.getSharedPreferences("schoolid", Activity.MODE_PRIVATE);
		Editor editor=info.edit();
		editor.putInt("SchoolId", SchoolId);
		editor.commit();
		
	}
}
