/*
 * Loads bitmaps asynchronously into views inside a container, keyed by a tag string that joins
 * three parts with SEPERATOR. loadImageByUrl records the container width and queues a tag at most
 * once; a worker on a five-thread pool reads the local file or downloads it, scales
 * photo-directory images, caches a soft reference and messages a TaskHandler. Because each handler
 * is created in loadImage, it runs on the calling thread's Looper, where it finds the view
 * carrying that tag, sizes it and shows the bitmap in an ImageView, or in a WebView for GIF urls.
 * A cleared reference triggers a reload. destory stops the pool and clears the shared state.
 */
package com.prilatro.xiu.common.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 实现图片异步加载，通过container（ViewGroup）传入容器，通过ImageView
 * iv.setTag(url),使对应的图片加载到ImageView（GIF图片加载到WebView）.
 */
@SuppressLint("HandlerLeak")
public class ImageLoader {

	private ViewGroup mView;// 展示图片的容器
	/**
	 * Width and height last applied to each tag's view; filled by the handler and read through
	 * getPhotoModel.
	 */
	private Map<String, DetailPhotoModle> mPhotoModles = new HashMap<String, DetailPhotoModle>();
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Soft references let the bitmaps be reclaimed under memory pressure; the map is synchronized
	 * because workers write it while the handler reads it.
	 */
	private Map<String, SoftReference<Bitmap>> bitmapMap = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());// 内存中的缓存
	/**
	 * Tags queued or in progress; entries are removed when loading fails or when the handler runs.
	 */
	private Vector<String> loadingImagesList = new Vector<String>();

	private int containerWidth;// 展现图片的容器宽度

	public static final String SEPERATOR = "@:@";

	public ImageLoader(ViewGroup container) {
		this.mView = container;
	}

	private boolean isLoading(String tag) {
		return Collections.frequency(loadingImagesList, tag) > 0;
	}

	/**
	 * 设置待下载的Tag队列
	 * 
	 * @param url
	 */
	public void loadImageByUrl(String url) {
		if (mView != null) {
			// Subtracts each padding twice, e.g. width 720 with 10 px paddings gives 720 - 20 - 20
			// = 680.
			containerWidth = mView.getWidth() - mView.getPaddingLeft() * 2
					- mView.getPaddingRight() * 2;
			if (!StringUtils.isNullOrEmpty(url)) {
				loadImage(url);
			}
		}
	}

	private void loadImage(String url) {
		// Skips a tag already queued, so repeated calls do not submit duplicate tasks.
		if (!isLoading(url)) {
			loadingImagesList.add(url);
			executorService
					.submit(new TaskWithResult(new TaskHandler(url), url));// 提交到线程池加载图片
		}
	}

	private class TaskWithResult implements Callable<String> {

		private String url;
		private Handler handler;

		public TaskWithResult(Handler handler, String url) {
			this.url = url;
			this.handler = handler;
		}

		@Override
		public String call() throws Exception {

			// The message carries nothing; the handler works only from its own url.
			Message msg = new Message();
			// If the tag is already cached, loading is skipped and the handler is simply notified.
			if (!bitmapMap.containsKey(url)) {
				Bitmap bitmap = getBitmap(url);
				if (bitmap != null) {
					// Only images under the photo directory are scaled to the container, once it
					// has a width. For example, 1360 px wide into 680 gives a scale of 0.5.
					if (url.contains(FileUtils.getPhotoPath()) && containerWidth > 0) {
						int width = bitmap.getWidth();
						bitmap = ajustBitmap(bitmap, containerWidth
								/ (float) width);
					}
					bitmapMap.put(url, new SoftReference<Bitmap>(bitmap));

					handler.sendMessage(msg);
				} else {
					// Removing the tag on failure lets a later call retry; no message is sent, so
					// the view is left as it was.
					loadingImagesList.remove(url);
				}

			} else {
				handler.sendMessage(msg);
			}
			return url;
		}
	}

	private static Bitmap ajustBitmap(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static Bitmap getPhotoBitmap(String path) {
		Bitmap bitmap = null;

		if (!StringUtils.isNullOrEmpty(path)) {
			bitmap = BaseFileUtils.readAsBitmap(path);
		}

		return bitmap;
	}

	/**
	 * Tries the local copy at index 2 first and downloads from index 1 to that path only when it
	 * cannot be read.
	 */
	private Bitmap getBitmap(String url) {
		String[] urls = getPathByTag(url);

		Bitmap bitmap = getPhotoBitmap(urls[2]);// 本地缓存
		if (bitmap == null)
			bitmap = getBitmapFromNet(urls[1], urls[2]);

		return bitmap;
	}

	/**
	 * 从网络上下载图片到本地路径，再从该路径读取
	 */
	private Bitmap getBitmapFromNet(String url, String path) {
		Bitmap bitmap = null;
		try {
			if (BaseFileUtils.downloadBitmapFromNet(url, path)) {
				bitmap = BaseFileUtils.readAsBitmap(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 解析Tag，获取url与path
	 * 
	 * @param tag
	 * @return 返回值：0- Tag 1- url 2-path
	 */
	public static String[] getPathByTag(String tag) {
		// split takes a regex, but "@:@" contains no metacharacters, so it splits literally.
		return tag.split(SEPERATOR);
	}

	// 取消正在下载的任务,退出时使用
	public void destory() {
		executorService.shutdownNow();
		bitmapMap.clear();
		loadingImagesList.clear();
		if (mView != null)
			mView = null;
	}

	/**
	 * Reuses the view's existing layout params, so the view must already have them; it always
	 * returns true.
	 */
	public static boolean setImageViewLayoutParams(View view, int width,
			int height) {

		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		params.width = width;
		view.setLayoutParams(params);

		return true;
	}

	@SuppressLint("HandlerLeak") 
	private class TaskHandler extends Handler {
		String url;

		public TaskHandler(String url) {
			this.url = url;
		}

		@Override
		public void handleMessage(Message msg) {
			if (mView != null) {
				// Recomputes the width when the container had not been laid out when loading
				// started.
				if (containerWidth == 0)
					containerWidth = mView.getWidth() - mView.getPaddingLeft()
							* 2 - mView.getPaddingRight() * 2;
				// Removed before the checks below so that a reload through loadImage is not
				// blocked by isLoading.
				loadingImagesList.remove(url);
				String[] urls = getPathByTag(url);
				if (BaseFileUtils.isGifFile(urls[1])) {
					WebView webView = (WebView) mView.findViewWithTag(url);
					if (webView != null) {
						if (bitmapMap.containsKey(url)) {
							SoftReference<Bitmap> softReference = bitmapMap
									.get(url);
							Bitmap bitmap = null;

							if (softReference != null) {
								bitmap = softReference.get();
							}
							if (bitmap != null) {
								// For GIFs the bitmap only supplies dimensions and the WebView
								// shows the file itself, so the cache entry is dropped either way;
								// a GIF outside the photo path is not displayed.
								if (url.contains(FileUtils.getPhotoPath())) {
									int bWidth = bitmap.getWidth();
									int bHeight = bitmap.getHeight();
									int width = bWidth;
									int height = bHeight;

									// Shrinks only wider images and keeps the aspect ratio with
									// integer division, e.g. 1000x500 into 680 gives 680x340.
									if (bWidth > containerWidth) {
										width = containerWidth;
										height = (bHeight * width) / bWidth;
									}
									setImageViewLayoutParams(webView, width,
											height);
									mPhotoModles.put(url,
											new DetailPhotoModle(width, height));
									webView.requestLayout();
									webView.postInvalidate();
									String path = "file://" + urls[2];
									webView.getSettings()
											.setSupportZoom(false);
									webView.loadDataWithBaseURL(
											null,
											HtmlUtils.getHtmlContentForGif(path),
											"text/html", "utf-8", null);
								}
								bitmapMap.remove(url);
							} else {
								bitmapMap.remove(url);
								loadImage(url);
							}
						} else {
							loadImage(url);
						}
					}
				} else {
					ImageView view = (ImageView) mView.findViewWithTag(url);
					if (view != null) {
						if (bitmapMap.containsKey(url)) {
							SoftReference<Bitmap> softReference = bitmapMap
									.get(url);
							Bitmap bitmap = null;

							if (softReference != null) {
								bitmap = softReference.get();
							}
							if (bitmap != null) {
								// Unlike the GIF branch, the bitmap stays cached, so a later
								// message for the same tag can show it again without reloading.
								if (url.contains(FileUtils.getPhotoPath())) {
									int bWidth = bitmap.getWidth();
									int bHeight = bitmap.getHeight();
									int width = bWidth;
									int height = bHeight;

									if (bWidth > containerWidth) {
										width = containerWidth;
										height = (bHeight * width) / bWidth;
									}
									setImageViewLayoutParams(view, width,
											height);
									mPhotoModles.put(url,
											new DetailPhotoModle(width, height));
									view.requestLayout();
									view.postInvalidate();
								}
								view.setImageBitmap(bitmap);
							} else {
								bitmapMap.remove(url);
								loadImage(url);
							}
						} else {
							loadImage(url);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null until the handler has sized the view for that tag.
	 */
	public DetailPhotoModle getPhotoModel(String tag) {
		return mPhotoModles.get(tag);
	}
}
