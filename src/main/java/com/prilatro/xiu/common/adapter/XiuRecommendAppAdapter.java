/*
 * Binds a list of recommended apps to rows holding a photo, a title and an open-or-download
 * button. Rows are reused through a ViewHolder kept in the row tag. Each photo is cleared, sized
 * from any model the ImageLoader already holds for its key, and then requested from the loader by
 * that same key. The button's label follows the install state, and its tag carries the app id and
 * download value.
 */
package com.prilatro.xiu.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.db.models.RecommendApp;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.utils.DetailPhotoModle;
import com.prilatro.xiu.common.utils.ImageLoader;
import com.prilatro.xiu.common.utils.StringUtils;

import java.util.List;

public class XiuRecommendAppAdapter extends BaseAdapter {
    
    private List<RecommendApp> mItems;
    private Context mContext;
    private ImageLoader mImageLoader;
    
    public XiuRecommendAppAdapter(Context context, List<RecommendApp> items, ImageLoader loader) {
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
        // getCount returns 0 for a null list, so the list view asks for no rows in that case and
        // this lookup is not reached.
        RecommendApp item = mItems.get(position);

        ViewHolder viewCache;
        View row = convertView;
        
        // Child views are looked up only for a newly inflated row. A recycled row gets its
        // ViewHolder back through its tag, so the tag must be set here.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.layout_recommend_app_item, null);
            viewCache = new ViewHolder();
            viewCache.mPhoto = (ImageView) row.findViewById(R.id.app_photo);
            viewCache.appIcon = (ImageView) row.findViewById(R.id.app_icon);
            viewCache.mTitleTextView = (TextView) row.findViewById(R.id.app_name);
            viewCache.operationButton = (Button) row.findViewById(R.id.app_button);
            row.setTag(viewCache);
        } else {
            viewCache = (ViewHolder) row.getTag();
        }
        
        String picUrl = item.getRec_picture();
        if (!StringUtils.isNullOrEmpty(picUrl)) {
            viewCache.mPhoto.setVisibility(View.VISIBLE);
            // The key joins position, URL and local path with ImageLoader.SEPERATOR. The same
            // string is the view tag, the model lookup key and the load argument, so all three
            // must stay identical.
            String photoUrlPathString = position + ImageLoader.SEPERATOR + picUrl + ImageLoader.SEPERATOR
                    + XiuWeibo.getLocalPhotoPath(picUrl);
            viewCache.mPhoto.setTag(photoUrlPathString);
            // Clearing the bitmap first keeps a recycled row from showing the previous item's
            // photo while the new one loads.
            viewCache.mPhoto.setImageBitmap(null);
            DetailPhotoModle photoModle = mImageLoader.getPhotoModel(photoUrlPathString);
            // When the loader already has a model for this key, the view takes that width and
            // height up front, so the row has its size before the bitmap arrives.
            if (photoModle != null) {
                ImageLoader.setImageViewLayoutParams(viewCache.mPhoto, photoModle.getWidth(), photoModle.getHeight());
            }
            mImageLoader.loadImageByUrl(photoUrlPathString);
        } else {
            // Hiding matters on recycled rows, where the photo may still be visible from an
            // earlier item.
            viewCache.mPhoto.setVisibility(View.GONE);
        }
        viewCache.mTitleTextView.setText(item.getTitle());
        if (item.isInstalled()) {
            viewCache.operationButton.setText(R.string.str_open);
        } else {
            viewCache.operationButton.setText(R.string.str_download);
        }
        // The tag joins app id and dl with "@:@". For example, id 12 and dl "x" give "12@:@x".
        viewCache.operationButton.setTag(item.getAppid() + "@:@" + item.getDl());

        return row;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {
        public ImageView mPhoto;
        public TextView mTitleTextView;
        public ImageView appIcon;
        public Button operationButton;
    }

}
