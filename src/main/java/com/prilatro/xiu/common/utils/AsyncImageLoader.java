package com.prilatro.xiu.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView image async loading, cache the memory of the image, and use the thread pool.
 * 
 * Avoid blocking the image of a long time caused by a problem 
 */
public class AsyncImageLoader {
    //memory cache
    private Map<String, SoftReference<Drawable>> mImageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    //save the tags currently loaded image imageview
    private HashMap<String, List<ImageView>> mLoadingImage = new HashMap<String, List<ImageView>>();
    /**
     * The oldest waiting view is dropped once a path's list holds more than this, so at most 11
     * views wait on one path.
     */
    private static final int IMAGE_VIEW_SIZE = 10;
    //max number of threads
    private static final int IMAGE_LOAD_RUNNING_THREAD_MAX_NUMBER = 5;
    private static final int IMAGE_CALL_BACK_HANDLER_CODE = 0;
    //list of threads in the thread pool
    private List<Thread> mRunningThread = new ArrayList<Thread>();
    private List<Thread> mWaitingThread = new ArrayList<Thread>();
    private static AsyncImageLoader mAsyncImageLoader = null;

    public interface ImageCallback {
        public void imageLoaded(boolean imageLoaded, String localPath);
    }

    /**
     * Creates the single shared instance lazily on the first call.
     */
    public static AsyncImageLoader getInstance() {
        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = new AsyncImageLoader();
        }

        return mAsyncImageLoader;
    }

    private AsyncImageLoader() {
    }

    /**
     * The tag is set before loading because the handler only draws into views whose tag still
     * equals localPath, so a recycled view now showing another path is not overwritten.
     */
    public void loadingImage(ImageView imageView, String localPath, String url) {
        imageView.setTag(localPath);
        loadDrawable(imageView, localPath, url);
    }

    /**
     * According to the path to load a picture
     * will give priority to go into the cache to fetch image files, if you can't get this way to be loaded from the local storage, and then from the internet
     * 
     * @param imageView ImageView
     * @param localPath picture on local sd card places
     * @param url picture network path
     * 
     */
    private void loadDrawable(final ImageView imageView, final String localPath,
            final String url) {
        if (null == imageView
            || !BaseFileUtils.isExternalStorageAvailable()) {
            return;
        }

        // A Handler built without a Looper binds to the calling thread's looper, so this must be
        // called on a thread that has one, and the callback runs on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case IMAGE_CALL_BACK_HANDLER_CODE:
                        Object object = message.obj;

                        Drawable tempDrawable = null; 
                        if(null != object && object instanceof Drawable) {
                            tempDrawable = (Drawable) object;
                        }

                        if (null != tempDrawable) {
                            // Every view that asked for this path while it was loading gets the
                            // same drawable.
                            List<ImageView> imageViewList = mLoadingImage.get(localPath);
                            if (null != imageViewList) {
                                for (ImageView imageView : imageViewList) {
                                    //is correspondence to the correct
                                    if (null != imageView.getTag() && imageView.getTag().toString().equals(localPath)) {
                                        imageView.setImageDrawable(tempDrawable);
                                    }
                                }
                            }
                        }

                        // no matter if it is loaded successfully, will clear the loading flag
                        mLoadingImage.remove(localPath);
                        break;
                }
            };
        };

        // from sd card to load a picture, even if loading failed, loadImageFromLocalPath returned value is null.
        if (mImageCache.containsKey(localPath)) {
            // An entry whose soft reference was cleared is removed, so the image is loaded again
            // below.
            SoftReference<Drawable> softReference = mImageCache.get(localPath);
            Drawable drawable = null;
            if (null != softReference) {
                drawable = softReference.get();
            }

            if (null != drawable) {
                imageView.setImageDrawable(drawable);
                return;
            } else {
                mImageCache.remove(localPath);
            }
        }

        try {
            //check if this image is being loaded 
            if (!mLoadingImage.containsKey(localPath)) {
                // set the new thread to load the picture
                // if not too many threads are running, immediately start the thread to load the image.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // Tries the local file first; only if that yields nothing and a url is
                        // given is the image downloaded to localPath and decoded from there.
                        Drawable drawable = loadImageFromLocalPath(localPath);
                        if (null == drawable && !StringUtils.isNullOrEmpty(url)) {
                            Bitmap tempBitmap = null;
                            if (BaseFileUtils.downloadBitmapFromNet(url, localPath)) {
                                tempBitmap = BaseFileUtils.readAsBitmap(localPath);
                            }

                            if (null != tempBitmap) {
                                drawable = new BitmapDrawable(tempBitmap);
                            }
                        }

                        if (null != drawable) {
                            //put the loaded image into a cache,
                            mImageCache.put(localPath, new SoftReference<Drawable>(drawable));
                        }

                        // The message is sent even when drawable is null, so the handler always
                        // clears the loading entry for this path.
                        Message message = handler.obtainMessage(IMAGE_CALL_BACK_HANDLER_CODE, drawable);
                        handler.sendMessage(message);

                        // When a thread finishes, it starts at most one waiting thread, and only
                        // while the running count is below the maximum. Both lists change only
                        // under this lock.
                        synchronized (mWaitingThread) {
                            mRunningThread.remove(this);
                            if (!mWaitingThread.isEmpty() && mRunningThread.size() < IMAGE_LOAD_RUNNING_THREAD_MAX_NUMBER) {
                                Thread newStartThread = mWaitingThread.remove(0);
                                mRunningThread.add(newStartThread);
                                newStartThread.start();
                            }
                        }
                    }
                };

                // Registering here marks the path as loading, so later requests for the same path
                // only join the view list instead of starting another thread.
                addLoadingImage(localPath, imageView);

                // put the thread to the queue to build a cache System
                synchronized (mWaitingThread) {
                    if (mRunningThread.size() >= IMAGE_LOAD_RUNNING_THREAD_MAX_NUMBER) {
                        mWaitingThread.add(thread);
                    } else {
                        mRunningThread.add(thread);
                        thread.start();
                    }
                }
            } else {
                // The image is already being loaded, so only the view is added; it is filled when
                // that load completes.
                addLoadingImage(localPath, imageView);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Keeps the list capped: with IMAGE_VIEW_SIZE 10, a list of 11 loses its first view before the
     * new one is added.
     */
    private void addLoadingImage(String localPath, ImageView imageView) {
        List<ImageView> imageViewList = mLoadingImage.get(localPath);
        if (null == imageViewList) {
            imageViewList = new ArrayList<ImageView>();
            imageViewList.add(imageView);
        } else {
            if (imageViewList.size() > IMAGE_VIEW_SIZE) {
                imageViewList.remove(0);
            }
            imageViewList.add(imageView);
        }
        mLoadingImage.put(localPath, imageViewList);
    }

    /**
     * read the cached image
     * @param localPath picture on local sd card places
     * @retrun Drawable
     */
    public Drawable getImageFromChache(String localPath) {
        Drawable drawable = null;
        if (mImageCache.containsKey(localPath)) {
            SoftReference<Drawable> softReference = mImageCache.get(localPath);
            if (null != softReference) {
                drawable = softReference.get();
            }

            if (null != drawable) {
                return drawable;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * read the local image.
     * will not put the picture in the cache.
     * @param filePath picture on local sd card places
     * @retrun Drawable
     */
    public static Drawable loadImageFromLocalPath(String filePath) {
        Drawable drawable = null;
        if (!StringUtils.isNullOrEmpty(filePath)) {
        	Bitmap localBitmap = BitmapFactory.decodeFile(filePath);
    		if(localBitmap != null){
    			drawable = new BitmapDrawable(localBitmap);
    		}else{
		        try {
		            URL url = new URL(filePath);
		            InputStream inputStream = (InputStream) url.getContent();
		            drawable = Drawable.createFromStream(inputStream, "src");
		            inputStream.close();
		        } catch (MalformedURLException e) {
		            return drawable;
		        } catch (IOException e) {
		            return drawable;
		        }
    		}
        }

        return drawable;
    }
}
