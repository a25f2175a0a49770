/*
 * Static lists of thumbnails and albums shared by all callers, plus a number set to 9.
 */
package com.lanrezo.barapp.circle.util;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	
	public static List<ImageItem> dataList = new ArrayList<ImageItem>();       //缩略图的集合
	public static List<ImageBucket> contentList = new ArrayList<ImageBucket>();//相册对象
	
	public static int num = 9;
}
