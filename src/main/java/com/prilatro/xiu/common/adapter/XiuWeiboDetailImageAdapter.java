/*
 * Shows a weibo's image URLs as list rows, using a WebView row for gif files and an ImageView row
 * for everything else. Each row's key string tags the view, looks up any size model the
 * ImageLoader already holds, and is then passed to loadImageByUrl.
 */
package com.prilatro.xiu.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.utils.BaseFileUtils;
import com.prilatro.xiu.common.utils.DetailPhotoModle;
import com.prilatro.xiu.common.utils.ImageLoader;

import java.util.List;

public class XiuWeiboDetailImageAdapter extends BaseAdapter {
    
    private List<String> mItems;
    private Context mContext;
    private ImageLoader mImageLoader;
    
    public XiuWeiboDetailImageAdapter(Context context, List<String> items, ImageLoader loader) {
        mContext = context;
        mItems = items;
        mImageLoader = loader;
    }

    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public Object getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String item = mItems.get(position);
        // Whether a row is a gif row is decided from the URL string alone.
        boolean isGif = BaseFileUtils.isGifFile(item);
        
        View row;
        // The key is position, URL and local path joined by ImageLoader.SEPERATOR; loader lookups
        // and tags depend on this exact form.
        String photoUrlPathString = position + ImageLoader.SEPERATOR + item + ImageLoader.SEPERATOR
                + XiuWeibo.getLocalPhotoPath(item);
        
        // a new row is inflated every time, since gif and image rows use different layouts
        if (isGif) {
            row = LayoutInflater.from(mContext).inflate(R.layout.layout_detail_gif_item, null);
            WebView webView = (WebView) row.findViewById(R.id.webview_item);
            // The view tag and the later load request use the same key string, so both must come
            // from this one variable.
            webView.setTag(photoUrlPathString);
            webView.getSettings().setSupportZoom(false);
            DetailPhotoModle photoModle = mImageLoader.getPhotoModel(photoUrlPathString);
            // With a known size, the WebView gets that width and height before loading, so the row
            // does not change height when the content arrives.
            if (photoModle != null) {
                ImageLoader.setImageViewLayoutParams(webView, photoModle.getWidth(), photoModle.getHeight());
            }
            mImageLoader.loadImageByUrl(photoUrlPathString);
        } else {
            row = LayoutInflater.from(mContext).inflate(R.layout.layout_detail_image_item, null);
            // Apart from the view type and its layout, this branch follows the same order as the
            // gif branch: tag, size from any known model, then load.
            ImageView photo = (ImageView) row.findViewById(R.id.imageview_item);
            
            photo.setTag(photoUrlPathString);
            photo.setImageBitmap(null);
            DetailPhotoModle photoModle = mImageLoader.getPhotoModel(photoUrlPathString);
            if (photoModle != null) {
                ImageLoader.setImageViewLayoutParams(photo, photoModle.getWidth(), photoModle.getHeight());
            }
            // The load is requested only after the tag is set, since the request uses the same key
            // as the tag.
            mImageLoader.loadImageByUrl(photoUrlPathString);
        }
        
        return row;
    }
    
}
