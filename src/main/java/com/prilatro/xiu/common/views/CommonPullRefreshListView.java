/*
 * Pull-down-to-refresh ListView with a load-more footer. A finger pulled down from the top drags a
 * header in by a third of its travel. Letting go once the whole header shows calls the header
 * listener. The footer button calls the footer listener. Both stay marked as refreshing until
 * onRefreshComplete, and neither starts while the other runs. The list is its own scroll listener.
 * When scrolling stops, it walks the visible rows' ImageViewLoadingCache tags and loads each image
 * whose view still carries an ImageInfo tag.
 */
package com.prilatro.xiu.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.utils.AsyncImageLoader;
import com.prilatro.xiu.common.utils.DateUtils;

import java.util.Date;

/**
 * A ListView with a pull-down header that refreshes the list and a footer button that loads more.
 * It tells its OnScrollingStateListener when scrolling starts and stops, and once it stops, loads
 * the images that rows recorded as ImageInfo tags while it scrolled.
 */
public class CommonPullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header states. DONE hides the header, the two pull states follow the finger, and REFRESHING
     * pins the header fully open until onRefreshComplete.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /** The header moves a third of the finger's travel. */
    private static final int PULL_RATIO = 3;

    /**
     * Called once per header refresh, from setRefreshing, whether that comes from a pull or from
     * code.
     */
    public interface OnHeaderRefreshListener {
        public void onRefresh();
    }

    /**
     * Called when the load-more button is tapped, unless a header refresh or another footer load
     * is running.
     */
    public interface OnFooterRefreshListener {
        public void onRefresh();
    }

    /**
     * Receives true when the list starts a touch scroll or a fling, and false when it comes to
     * rest.
     */
    public interface OnScrollingStateListener {
        public void OnScrolling(boolean isScrolling);
    }

    private View mHeadView;
    private ImageView mHeadArrow;
    private View mHeadProgress;
    private TextView mHeadTips;
    private TextView mHeadLastUpdated;
    /**
     * Natural height of the header. Used as the negative top padding that hides it, and as the
     * pull distance that arms a refresh.
     */
    private int mHeadHeight;

    private View mFootContent;
    private View mFootGetMore;
    private View mFootLoading;

    /**
     * mState drives only the header. mFooterLoading is kept apart, so isRefreshing covers both.
     */
    private int mState = STATE_DONE;
    private boolean mFooterLoading;
    private boolean mFooterHidden;
    /**
     * mTracking is set once a touch reaches the list while its first row is the header. mStartY is
     * where the finger was at that moment, and pull offsets are measured from it.
     */
    private boolean mTracking;
    private int mStartY;

    private OnHeaderRefreshListener mHeaderRefreshListener;
    private OnFooterRefreshListener mFooterRefreshListener;
    private OnScrollingStateListener mScrollingStateListener;

    public CommonPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonPullRefreshListView);
        // Both attributes default to true, so a list without them gets a footer with its divider.
        boolean needFooter = array.getBoolean(R.styleable.CommonPullRefreshListView_isNeedFooter, true);
        boolean needFooterDivide = array.getBoolean(
                R.styleable.CommonPullRefreshListView_isNeedFooterDivide, true);
        array.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeadView = inflater.inflate(R.layout.common_pull_down_list_view_head, this, false);
        mHeadArrow = (ImageView) mHeadView.findViewById(R.id.common_pull_down_list_view_head_arrow_image_view);
        mHeadProgress = mHeadView.findViewById(R.id.common_pull_down_list_view_head_progress_bar);
        mHeadTips = (TextView) mHeadView.findViewById(R.id.common_pull_down_list_view_head_tips_text_view);
        mHeadLastUpdated = (TextView) mHeadView
                .findViewById(R.id.common_pull_down_list_view_head_last_updated_text_view);
        // The header is measured before any layout, with no size limit, to learn its full height
        // for the padding arithmetic below.
        mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeadHeight = mHeadView.getMeasuredHeight();
        // The header is not selectable. The tests' helpers add getHeaderViewsCount to row indexes
        // because of it.
        addHeaderView(mHeadView, null, false);
        // Starts hidden behind a top padding of minus its own height.
        setState(STATE_DONE);

        if (needFooter) {
            View footView = inflater.inflate(R.layout.common_pull_down_list_view_foot, this, false);
            footView.findViewById(R.id.common_pull_down_list_view_foot_divide)
                    .setVisibility(needFooterDivide ? View.VISIBLE : View.GONE);
            mFootContent = footView.findViewById(R.id.common_pull_down_list_view_foot_content_layout);
            mFootGetMore = footView.findViewById(R.id.common_pull_down_list_view_foot_get_more_btn);
            mFootLoading = footView.findViewById(R.id.common_pull_down_list_view_foot_loading_layout);
            // Tapping the button swaps it for the loading view before the listener runs. This way
            // a second tap cannot land while the load runs.
            mFootGetMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isRefreshing() && mFooterRefreshListener != null) {
                        setFooterLoading(true);
                        mFooterRefreshListener.onRefresh();
                    }
                }
            });
            // When needFooter is false, the footer fields stay null. Every footer method checks
            // for that.
            addFooterView(footView, null, false);
        }
        // The list listens to its own scrolling, so a second setOnScrollListener call would cut
        // off the scrolling callbacks and the image loading.
        setOnScrollListener(this);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mFooterRefreshListener = listener;
    }

    public void setOnScrollingStateListener(OnScrollingStateListener listener) {
        mScrollingStateListener = listener;
    }

    /**
     * Shows the header as refreshing and asks the header listener to refresh.
     */
    public void setRefreshing() {
        // The REFRESHING state sets the header padding to 0. setSelection(0) then scrolls the open
        // header into view before the listener starts its work.
        setState(STATE_REFRESHING);
        setSelection(0);
        if (mHeaderRefreshListener != null) {
            mHeaderRefreshListener.onRefresh();
        }
    }

    /**
     * True while the header refreshes or the footer loads more.
     */
    public boolean isRefreshing() {
        return mState == STATE_REFRESHING || mFooterLoading;
    }

    /**
     * Ends a header refresh, noting its time, and a footer load.
     */
    public void onRefreshComplete() {
        // Only a header refresh stamps the last-updated label. Ending a footer load leaves it as
        // it was.
        if (mState == STATE_REFRESHING) {
            mHeadLastUpdated.setText(getContext().getString(
                    R.string.common_pull_down_list_view_last_refresh_date_time_label,
                    DateUtils.transform(new Date(), DateUtils.ALL)));
        }
        // Resets both the header and the footer, so one call ends whichever kind of refresh was
        // running.
        setState(STATE_DONE);
        setFooterLoading(false);
    }

    /**
     * Hides only the footer's content layout, not the footer view, so the footer stays in the
     * list.
     */
    public void hiddenFooter(boolean hidden) {
        mFooterHidden = hidden;
        if (mFootContent != null) {
            mFootContent.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isFooterHiden() {
        return mFooterHidden;
    }

    private void setFooterLoading(boolean loading) {
        mFooterLoading = loading;
        if (mFootGetMore != null) {
            mFootGetMore.setVisibility(loading ? View.GONE : View.VISIBLE);
            // mFootLoading is assigned together with mFootGetMore, so the null check above covers
            // it too.
            mFootLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the arrow, progress bar and label for the state. The padding is set here only for
     * REFRESHING (fully open) and DONE (hidden). In the two pull states, onTouchEvent sets the
     * padding from the finger.
     */
    private void setState(int state) {
        mState = state;
        mHeadArrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
        // The arrow turns round once the pull is far enough for letting go to refresh.
        mHeadArrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        mHeadProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        if (state == STATE_REFRESHING) {
            mHeadTips.setText(R.string.common_pull_down_list_view_refreshing_label);
            mHeadView.setPadding(0, 0, 0, 0);
        } else if (state == STATE_RELEASE_TO_REFRESH) {
            mHeadTips.setText(R.string.common_pull_down_list_view_release_label);
        } else {
            mHeadTips.setText(R.string.common_pull_down_list_view_refresh_pull_label);
        }
        if (state == STATE_DONE) {
            mHeadView.setPadding(0, -mHeadHeight, 0, 0);
        }
    }

    /**
     * Pulling down from the top of the list shows the header; letting go once all of it shows
     * starts a refresh.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE are handled alike, so tracking can start mid-gesture. A list scrolled down
        // that comes back to its top starts tracking from that point.
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (!mTracking && getFirstVisiblePosition() == 0) {
                    mTracking = true;
                    mStartY = y;
                }
                if (mTracking && mState != STATE_REFRESHING) {
                    // For example, with a 60 px header, a 90 px drag gives offset 30. That is the
                    // pull state with padding -30, so half the header shows. A 240 px drag gives
                    // offset 80: the release state with padding 20, so the header shows with 20 px
                    // of space above it.
                    int offset = (y - mStartY) / PULL_RATIO;
                    if (offset > 0) {
                        setState(offset >= mHeadHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
                        mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
                    } else if (mState != STATE_DONE) {
                        setState(STATE_DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go ends tracking. In the release state this starts the refresh. A
                // shorter pull hides the header.
                mTracking = false;
                if (mState == STATE_RELEASE_TO_REFRESH) {
                    setRefreshing();
                } else if (mState == STATE_PULL_TO_REFRESH) {
                    setState(STATE_DONE);
                }
                break;
        }
        // Every event still goes to ListView, so normal scrolling and row clicks keep working
        // while a pull is tracked.
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both SCROLL_STATE_TOUCH_SCROLL and SCROLL_STATE_FLING count as scrolling.
        boolean scrolling = scrollState != SCROLL_STATE_IDLE;
        if (mScrollingStateListener != null) {
            mScrollingStateListener.OnScrolling(scrolling);
        }
        if (!scrolling) {
            // Images for rows that appeared during the scroll are loaded only once the list is
            // idle.
            loadRecordedImages();
        }
    }

    /**
     * Required by OnScrollListener. Nothing happens on each scroll step.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Loads each image a visible row recorded while the list scrolled.
     */
    private void loadRecordedImages() {
        // Only the row views attached right now are visited. Header and footer tags are not
        // ImageViewLoadingCache objects, so they are passed over.
        for (int i = 0; i < getChildCount(); i++) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof ImageViewLoadingCache) {
                for (ImageView imageView : ((ImageViewLoadingCache) tag).mImageViews) {
                    // An image view whose tag is no longer an ImageInfo is skipped. Entries that
                    // findViewById left null are skipped too.
                    if (imageView != null && imageView.getTag() instanceof ImageInfo) {
                        ImageInfo info = (ImageInfo) imageView.getTag();
                        // Each image is handed to AsyncImageLoader with its local path and its
                        // URL.
                        AsyncImageLoader.getInstance().loadingImage(imageView, info.getLocalPath(),
                                info.getImageUrl());
                    }
                }
            }
        }
    }

    /**
     * An image that a row could not load while the list scrolled, kept as its ImageView's tag.
     */
    public static class ImageInfo {
        /**
         * The URL the image is downloaded from, and the local file path it is read from or saved
         * to.
         */
        private String mImageUrl;
        private String mLocalPath;

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public String getLocalPath() {
            return mLocalPath;
        }

        public void setLocalPath(String localPath) {
            mLocalPath = localPath;
        }
    }

    /**
     * A row's view holder, kept as the row's tag, that holds the row's image views so that the
     * list finds them when scrolling stops.
     */
    public static class ImageViewLoadingCache {
        /**
         * Position i holds the view found for imageIds[i].
         */
        private final ImageView[] mImageViews;

        /**
         * @param id names the row; the list finds the holder through the row's tag, not by id
         */
        public ImageViewLoadingCache(View baseView, int[] imageIds, String id) {
            // A view with no child of a given id leaves null at that position.
            mImageViews = new ImageView[imageIds.length];
            for (int i = 0; i < imageIds.length; i++) {
                mImageViews[i] = (ImageView) baseView.findViewById(imageIds[i]);
            }
        }

        /**
         * The index follows the order of the imageIds the holder was built with.
         */
        public ImageView getImageView(int index) {
            return mImageViews[index];
        }
    }
}
