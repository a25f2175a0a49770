/*
 * Album entry: a name, its image count and its images.
 */
package com.lanrezo.barapp.circle.util;

import java.util.List;

public class ImageBucket {       //相册
 	public int count = 0;          //相册总图片数
 	public String bucketName;      //相册名称
 	public List<ImageItem> imageList;
}
