/*
 * Plain mutable holder for one video's path, numeric id, size, title and duration.
 */
package com.valtavio.shaxian.chatuidemo.domain;

public class VideoEntity {
	/**
	 * 视频文件路径
	 */
	public String filePath;
	/**
	 * 视频文件id
	 */
	public int ID;
	/**
	 * 视频大小
	 */
	public int size;
	/**
	 * 视频标题
	 */
	public String title;
	/**
	 * 视频时长
	 */
	public int duration;

}
