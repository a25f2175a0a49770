package com.lanrezo.barapp.circle.util;

/**
 * One picture of the album picker (ImageBucket.imageList, PublicWay.dataList); no member of it is
 * read yet.
 */
public class ImageItem {
}
