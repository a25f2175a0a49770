/*
 * Static image helpers in three groups. JPEG writers save a bitmap to external storage only when
 * it is mounted. A size-bounded decoder reads an image's dimensions first and then subsamples it.
 * Glide wrappers load a URL or resource into an ImageView. The Glide overloads differ only in
 * whether the request is bound to a Context, an Activity or a Fragment, which sets the lifecycle
 * the load follows. The methods share no state.
 */
package com.lanrezo.barapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageTools {

	/**
	 * Writes photoBitmap as a JPEG at quality 90 to the file photoName inside the directory path.
	 * Nothing happens when external storage is not mounted. The directory must already exist,
	 * because opening the stream does not create parent folders.
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		if (checkSDCardAvailable()) {
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
				// When the write fails, the file is deleted so that no partial JPEG stays on disk.
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Behaves like the directory-plus-name overload, except that file is the full target path.
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String file) {
		if (checkSDCardAvailable()) {
			File photoFile = new File(file);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true only when the external storage state is MEDIA_MOUNTED, which means readable and
	 * writable. A read-only mount counts as unavailable.
	 */
	public static boolean checkSDCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	/**
	 * 图片压缩
	 * @param imagePath String 原图路径
	 * @param newW int 压缩图宽度
	 * @param newH int 压缩图高度
	 * @return Bitmap 压缩后的Bitmap */
	public static final Bitmap convertToBitmap(String imagePath, int newW, int newH) {
		Bitmap newBitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first decode only fills outWidth and outHeight and allocates no pixels, so the
			// real size is known before a sample factor is chosen.
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// 获取原图片宽高
			BitmapFactory.decodeFile(imagePath, opts);
			int w = opts.outWidth;
			int h = opts.outHeight;
			// 默认图片不缩放
			float hh = 0;
			float ww = 0;
			// 缩放可整除的比例
			if (w > newW || h > newH) {
				// The ratios are computed only when one side exceeds its target. For example, a
				// 1000x500 image aimed at 400x400 gives ww 2.5 and hh 1.25.
				ww = (float) w / newW;
				hh = (float) h / newH;
			}
			opts.inJustDecodeBounds = false;
			// The larger ratio is truncated, so the result can still exceed the target: 2.5
			// becomes 2, and 1000x500 decodes to 500x250. When neither side was too big, be stays
			// 0, which the decoder treats as no subsampling.
			int be = (int) (Math.max(ww, hh)); // 设置缩放比例
			opts.inSampleSize = be;
			// Any failure is caught and null is returned. This includes a missing file, where this
			// decode returns null and the next call then throws.
			Bitmap decoded = BitmapFactory.decodeFile(imagePath, opts);
			// 创建压缩的图源。
			newBitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newBitmap;
	}

	/**
	 * Loads url into imageView and shows defaultid while loading, with no crossfade. Both the
	 * source data and the resized data are cached on disk. The Activity and Fragment overloads
	 * below build the same request.
	 */
	public static void setImage(Context mContext, String url, Integer defaultid, ImageView imageView) {
		Glide
				.with(mContext)
				.load(url)
				.placeholder(defaultid)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}
	public static void setImage(Activity activity, String url, Integer defaultid, ImageView imageView) {
		Glide
				.with(activity)
				.load(url)
				.placeholder(defaultid)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}
	public static void setImage(Fragment fragment, String url, Integer defaultid, ImageView imageView) {
		Glide
				.with(fragment)
				.load(url)
				.placeholder(defaultid)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}
	/**
	 * These resource-id variants load resId with the same placeholder, no-animation and full
	 * disk-cache settings.
	 */
	public static void setImage(Context mContext, Integer resId, Integer defaultid, ImageView imageView) {
		Glide
				.with(mContext)
				.load(resId)
				.placeholder(defaultid)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}

	public static void setImage(Activity activity, Integer resId, Integer defaultid, ImageView imageView) {
		Glide
				.with(activity)
				.load(resId)
				.placeholder(defaultid)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}

	public static void setImage(Fragment fragment, Integer resId, Integer defaultid, ImageView imageView) {
		Glide
				.with(fragment)
				.load(resId)
				.placeholder(defaultid)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}

	/**
	 * Loads url as an animated GIF. The null check chooses between a request with no placeholder
	 * and one that shows the given drawable. The Activity and Fragment overloads repeat this
	 * choice.
	 */
	public static void setGifImage(Context context, String url, Drawable placeholder, ImageView imageView) {
		if(placeholder==null){
			Glide.with(context)
					.load(url)
					.asGif()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		}else{
			Glide.with(context)
					.load(url)
					.asGif()
					.placeholder(placeholder)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		}
	}

	public static void setGifImage(Activity activity, String url, Drawable placeholder, ImageView imageView) {
		if(placeholder==null){
			Glide.with(activity)
					.load(url)
					.asGif()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		}else {
			Glide.with(activity)
					.load(url)
					.asGif()
					.placeholder(placeholder)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		}
	}

	public static void setGifImage(Fragment fragment, String url, Drawable placeholder, ImageView imageView) {
		if(placeholder==null){
			Glide.with(fragment)
					.load(url)
					.asGif()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		}else {
			Glide.with(fragment)
					.load(url)
					.asGif()
					.placeholder(placeholder)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		}
	}
	/**
	 * The resource-id GIF variants always pass placeholder through as a resource id, with no null
	 * check.
	 */
	public static void setGifImage(Context context, Integer resId, Integer placeholder, ImageView imageView) {
			Glide.with(context)
					.load(resId)
					.asGif()
					.placeholder(placeholder)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
	}
	public static void setGifImage(Activity activity, Integer resId, Integer placeholder, ImageView imageView) {
			Glide.with(activity)
					.load(resId)
					.asGif()
					.placeholder(placeholder)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
	}
	public static void setGifImage(Fragment fragment, Integer resId, Integer placeholder, ImageView imageView) {
			Glide.with(fragment)
					.load(resId)
					.asGif()
					.placeholder(placeholder)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
	}

}
