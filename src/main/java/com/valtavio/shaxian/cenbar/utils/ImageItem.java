package com.valtavio.shaxian.cenbar.utils;

/**
 * 相册里的一张图片（ImageBucket.imageList的元素）
 */
public class ImageItem {
}
