/*
 * Binds weibo entries to list rows showing the user, HTML content, source, time, avatar and a
 * first-image thumbnail. Images come from the AsyncImageLoader cache. While the list is still, a
 * missing image is loaded at once. During scrolling, a missing image gets the default drawable and
 * an ImageInfo tag holding its URL and local path. The scrolling flag is set through OnScrolling
 * or setScrollState. Content HTML has each URL span replaced by one that opens WebViewActivity.
 */
package com.prilatro.xiu.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.ui.WebViewActivity;
import com.prilatro.xiu.common.utils.AsyncImageLoader;
import com.prilatro.xiu.common.utils.DateUtils;
import com.prilatro.xiu.common.utils.PatternUtils;
import com.prilatro.xiu.common.utils.StringUtils;
import com.prilatro.xiu.common.views.CommonPullRefreshListView;
import com.prilatro.xiu.common.views.TextViewFixTouchConsume;

import java.util.Date;
import java.util.List;

public class XiuWeiboListAdapter extends BaseAdapter implements CommonPullRefreshListView.OnScrollingStateListener {

	private List<XiuWeibo> mItems;
	private Context mContext;
	
	/**
	 * True while the list scrolls. getView then defers uncached image loads by tagging views with
	 * ImageInfo instead of loading.
	 */
	private boolean mIsScrolling;
	
	private AsyncImageLoader mAsyncImageLoader;

	public XiuWeiboListAdapter(Context context, List<XiuWeibo> items) {
		mContext = context;
		mItems = items;
		
		mAsyncImageLoader = AsyncImageLoader.getInstance();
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
		XiuWeibo item = mItems.get(position);

		ViewHolder viewCache;
		View row = convertView;

		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(
					R.layout.layout_list_xiu_item, null);
			// getImageView(0) and getImageView(1) are used below as avatar and thumbnail, matching
			// the order of these ids. The id string is the position at inflation time and is not
			// updated when the row is reused.
			viewCache = new ViewHolder(row,
					new int[] { R.id.weibo_xiu_avatar, R.id.weibo_xiu_thumb }, String.valueOf(position));
			row.setTag(viewCache);
		} else {
			viewCache = (ViewHolder) row.getTag();
		}

		// set value and display
		String content = item.getTitle();
		String user = item.getWb_user_screen_name();

		viewCache.mWeiboUser.setText(user);

		viewCache.mWeiboContent.setLinksClickable(true);
		viewCache.mWeiboContent
				.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		// The link movement method set just above lets the clickable spans built by
		// setTextViewHTML receive taps.
		setTextViewHTML(viewCache.mWeiboContent, content);

		viewCache.mWeiboComeFrom.setText(Html.fromHtml(item.getSource()));

		// 日期转换
		Date inputDate = XiuWeibo.getDate(item.getInputtime());
		if (inputDate != null) {
			String createStr = DateUtils.transform(inputDate, DateUtils.DATE_WEIBO_XIU);
			viewCache.mWeiboTime.setText(createStr);
		} else {
			// An unparseable input time clears the text, so a reused row shows no stale time.
			viewCache.mWeiboTime.setText("");
		}

		// 图片
		// 重用
		ImageView imgView = viewCache.getImageView(0);
		// Both tags are reset first so a reused row drops any ImageInfo left from an earlier item.
		// A tag is set again below only where a load is deferred.
		imgView.setTag(null);
		ImageView thumbImageView = viewCache.getImageView(1);
		thumbImageView.setTag(null);

		// get photo url
		String photoUrlString = item.getWb_user_avatar();

		
		if (!StringUtils.isNullOrEmpty(photoUrlString)) {
			String localpath = XiuWeibo.getLocalAvatarPath(photoUrlString);
			Drawable cachedImage = mAsyncImageLoader
					.getImageFromChache(localpath);

			// There are three outcomes. If the list is not scrolling and nothing is cached, a load
			// starts behind the default avatar. If a drawable is cached, it shows right away in
			// either state. If the list is scrolling and nothing is cached, the default shows and
			// an ImageInfo tag records the URL and local path.
			if (!mIsScrolling) {
				// 如果缓存图片不存在，同时又不是滑动状态的话就加载图片
				if (cachedImage == null) {
					imgView.setImageResource(R.drawable.image_avatar_default);
					mAsyncImageLoader.loadingImage(imgView, localpath,
							photoUrlString);
				} else {
					imgView.setTag(null);
					imgView.setImageDrawable(cachedImage);
				}
			} else {
				// 如果缓存图片存在，同时滑动状态，图片的显示和隐藏
				if (cachedImage != null) {
					imgView.setTag(null);
					imgView.setImageDrawable(cachedImage);
				} else {
					imgView.setImageResource(R.drawable.image_avatar_default);
					CommonPullRefreshListView.ImageInfo imageInfo = new CommonPullRefreshListView.ImageInfo();
					imageInfo.setImageUrl(photoUrlString);
					imageInfo.setLocalPath(localpath);
					imgView.setTag(imageInfo);
				}
			}
		} else {
			// Without an avatar URL, the default image shows and the tag stays null from the reset
			// above.
			imgView.setImageResource(R.drawable.image_avatar_default);
		}
		
		// get photo url
		photoUrlString = item.getFirstImageThumbUrl();
		if (!StringUtils.isNullOrEmpty(photoUrlString)) {
			// The thumbnail follows the avatar's cache and scrolling rules, using the thumb local
			// path and the same default drawable. With no thumbnail URL, the whole thumbnail
			// layout is hidden.
			viewCache.mRelativeLayout.setVisibility(View.VISIBLE);
			String localpath = XiuWeibo.getLocalThumbPath(photoUrlString);
			Drawable cachedImage = mAsyncImageLoader
					.getImageFromChache(localpath);

			if (!mIsScrolling) {
				// 如果缓存图片不存在，同时又不是滑动状态的话就加载图片
				if (cachedImage == null) {
					thumbImageView.setImageResource(R.drawable.image_avatar_default);
					mAsyncImageLoader.loadingImage(thumbImageView, localpath,
							photoUrlString);
				} else {
					thumbImageView.setTag(null);
					thumbImageView.setImageDrawable(cachedImage);
				}
			} else {
				// 如果缓存图片存在，同时滑动状态，图片的显示和隐藏
				if (cachedImage != null) {
					thumbImageView.setTag(null);
					thumbImageView.setImageDrawable(cachedImage);
				} else {
					thumbImageView.setImageResource(R.drawable.image_avatar_default);
					CommonPullRefreshListView.ImageInfo imageInfo = new CommonPullRefreshListView.ImageInfo();
					imageInfo.setImageUrl(photoUrlString);
					imageInfo.setLocalPath(localpath);
					thumbImageView.setTag(imageInfo);
				}
			}
		} else {
			//  hide image
			viewCache.mRelativeLayout.setVisibility(View.GONE);
		}
		
		return row;
	}

	/**
	 * OnScrolling and setScrollState set the same flag. A change affects only rows bound after it.
	 */
	public void OnScrolling(boolean isScrolling) {
		mIsScrolling = isScrolling;
	}

	public void refresh(List<XiuWeibo> items) {
		// The given list is held by reference, and notifyDataSetChanged makes the list view bind
		// its rows again.
		mItems = items;
		notifyDataSetChanged();
	}
	
	public void setScrollState(boolean isScrolling) {
		mIsScrolling = isScrolling;
	}
	
	/**
	 * Linear scan by server id. A null or empty list gives false. For example, id 7 checked
	 * against ids 3 and 7 returns true at the second entry and stops.
	 */
	public boolean checkWeiboInList(XiuWeibo weibo) {
		boolean result = false;
		
		int sid = weibo.getServerid();
		if (mItems == null || mItems.isEmpty()) {
			return result;
		}
		
		for (XiuWeibo tmp : mItems) {
			if (sid == tmp.getServerid().intValue()) {
				result = true;
				break;
			}
		}
		
		return result;
	}

	private class ViewHolder extends CommonPullRefreshListView.ImageViewLoadingCache {
		private RelativeLayout mRelativeLayout;
		private TextViewFixTouchConsume mWeiboContent;
		private TextView mWeiboUser;
		private TextView mWeiboComeFrom;
		private TextView mWeiboTime;

		public ViewHolder(View baseView, int[] imageIds, String id) {
			super(baseView, imageIds, id);
			
			mRelativeLayout = (RelativeLayout)baseView.findViewById(R.id.weibo_xiu_thumb_layout);
			mWeiboContent = (TextViewFixTouchConsume) baseView
					.findViewById(R.id.weibo_xiu_content);
			mWeiboUser = (TextView) baseView.findViewById(R.id.weibo_xiu_user);
			mWeiboComeFrom = (TextView) baseView
					.findViewById(R.id.weibo_xiu_come_from);
			mWeiboTime = (TextView) baseView.findViewById(R.id.weibo_xiu_time);
		}
	}

	protected void makeLinkClickable(SpannableStringBuilder strBuilder,
			final URLSpan span) {
		// The new ClickableSpan takes the URL span's start, end and flags. The URL span is then
		// removed so only the new click behaviour stays on that text.
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			public void onClick(View view) {
				// A click opens WebViewActivity with the span's URL in the WEBVIEW_URL extra,
				// started from the adapter's context.
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra(WebViewActivity.WEBVIEW_URL, span.getURL());
				mContext.startActivity(intent);
			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	protected void setTextViewHTML(TextView text, String html) {
		// After PatternUtils processes the text, Html.fromHtml yields a URLSpan for each link it
		// holds, and each one is swapped through makeLinkClickable.
		html = PatternUtils.replaceTextWithHyperLink(html);
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		// The span array is fetched once before the loop, so removing spans inside
		// makeLinkClickable does not disturb the iteration.
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(),
				URLSpan.class);
		for (URLSpan span : urls) {
			makeLinkClickable(strBuilder, span);
		}
		text.setText(strBuilder);

	}

}
