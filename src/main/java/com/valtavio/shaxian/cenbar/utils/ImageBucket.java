/*
 * Plain data holder for one album group: its name, its image list and a count that nothing here
 * keeps in step with the list.
 */
package com.valtavio.shaxian.cenbar.utils;

import java.util.List;

/**
 *
 * 图片相册组实体类
 *
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
