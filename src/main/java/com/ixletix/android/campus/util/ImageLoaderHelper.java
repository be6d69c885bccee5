/*
 * Configures the Universal Image Loader singleton once for the app. Images are cached in memory
 * and on disk, decoded as RGB_565, and fetched through CustomImageDownaloder on five threads, with
 * the newest request first.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageLoaderHelper {

	private static final int MAX_MEMORY_CACHE_SIZE = 16;
	private static final int MAX_DISC_CACHE_COUNT = 200;

	public final static void initialize(Context context) {

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY).displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The memory cache is a tenth of the heap limit in MB, capped at 16 and rounded: a 96 MB
		// heap gives round(9.6)=10 MB, and a 256 MB heap gives 16 MB.
		int memoryCacheSizeMb = (int) Math.round(Math.min(MAX_MEMORY_CACHE_SIZE,
				Runtime.getRuntime().maxMemory() / (1024 * 1024) / 10d));
		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(defaultOptions)
				.diskCacheFileCount(MAX_DISC_CACHE_COUNT).memoryCacheExtraOptions(480, 320)
				.denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new CustomImageDownaloder(context))
				.memoryCache(new FIFOLimitedMemoryCache(memoryCacheSizeMb * 1024 * 1024))
				.threadPoolSize(5).build();

		// The configuration is built on every call but applied only the first time; later calls
		// leave the existing configuration in place.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}
	}

	/**
	 * Callers can use this instead of initialize; the loader is then configured with this context
	 * on first use.
	 */
	public static ImageLoader getImageLoader(Context context) {
		// make sure ImageLoader is initialized
		if (!ImageLoader.getInstance().isInited()) {
			initialize(context);
		}
		return ImageLoader.getInstance();
	}

}
