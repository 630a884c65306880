/*
 * Shows one post in full. The post arrives serialized in the fragment arguments, which
 * getFragmentFromWeibo sets. A list view holds the post's images, a header above them shows the
 * text, author, source and avatar, and a footer below shows the time. The post text is parsed as
 * HTML, and each URLSpan in it is replaced by a ClickableSpan that opens the link in
 * WebViewActivity. The avatar is read from its local file when possible, and is otherwise
 * requested through the same ImageLoader the image adapter uses.
 */
package com.prilatro.xiu.common.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.adapter.XiuWeiboDetailImageAdapter;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.ui.WebViewActivity;
import com.prilatro.xiu.common.utils.BaseFileUtils;
import com.prilatro.xiu.common.utils.DateUtils;
import com.prilatro.xiu.common.utils.ImageLoader;
import com.prilatro.xiu.common.utils.PatternUtils;
import com.prilatro.xiu.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class XiuDetailFragment extends BaseFragment {

    /**
     * Argument key under which getFragmentFromWeibo stores the post and onCreateView reads it
     * back.
     */
    public static final String DETAIL_XIU_WEIBO = "weibomXiuWeibo";

    private ListView detailImageListView;
    private XiuWeiboDetailImageAdapter mAdapter;
    private List<String> imageList;
    private ImageLoader mImageLoader = null;
    private XiuWeibo mXiuWeibo = null;
    private View mHeaderView;
    private View mFooterView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_detail_fragment, container, false);
        // This expects the arguments bundle that getFragmentFromWeibo sets. A missing post leaves
        // mXiuWeibo null, and onActivityCreated then skips building the view.
        mXiuWeibo = (XiuWeibo) getArguments().getSerializable(DETAIL_XIU_WEIBO);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mXiuWeibo != null)
            initView();
    }

    private void initView() {
        // One loader, built over the root view, serves both the header avatar and the image rows
        // handed to the adapter.
        mImageLoader = new ImageLoader((ViewGroup) rootView);
        String[] imageUrls = mXiuWeibo.getImagesUrls();
        detailImageListView = (ListView) findViewById(R.id.weibo_xiu_detail_image_list);
        // Header and footer are added before setAdapter, because Android versions before 4.4 throw
        // if a header view is added to a ListView after its adapter is set.
        initHeaderView();
        initFooterView();

        // A null or empty URL array becomes an empty ArrayList, so the adapter never receives
        // null. Arrays.asList gives a fixed-size list backed by the array.
        imageList = imageUrls != null && imageUrls.length > 0 ? Arrays.asList(imageUrls) : new ArrayList<String>();
        mAdapter = new XiuWeiboDetailImageAdapter(mContext, imageList, mImageLoader);
        detailImageListView.setAdapter(mAdapter);
    }

    private void initHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.layout_detail_header, null);

        TextView weiboContent = (TextView) v.findViewById(R.id.weibo_xiu_detail_content);
        TextView weiboUser = (TextView) v.findViewById(R.id.weibo_xiu_detail_user);
        TextView weiboComeFrom = (TextView) v.findViewById(R.id.weibo_xiu_detail_come_from);
        ImageView avatarImageView = (ImageView) v.findViewById(R.id.weibo_xiu_detail_avatar);

        String content = mXiuWeibo.getTitle();
        String username = mXiuWeibo.getWb_user_screen_name();
        weiboUser.setText(username);
        // Clickable links and LinkMovementMethod are both needed for the ClickableSpans set in
        // setTextViewHTML to receive taps.
        weiboContent.setLinksClickable(true);
        weiboContent.setMovementMethod(LinkMovementMethod.getInstance());
        setTextViewHTML(weiboContent, content);
        weiboComeFrom.setText(Html.fromHtml(mXiuWeibo.getSource()));

        String avatarUrl = mXiuWeibo.getWb_user_avatar();
        // The avatar file on disk is tried first, and a load request is made only when no bitmap
        // can be read from it.
        if (!StringUtils.isNullOrEmpty(avatarUrl)) {
            String avatarLocalPath = XiuWeibo.getLocalAvatarPath(avatarUrl);
            Bitmap bitmap = BaseFileUtils.readAsBitmap(avatarLocalPath);
            if (bitmap == null) {
                // position, url and local path joined by the image loader's separator
                String photoUrlPathString = new StringBuilder(String.valueOf(-1))
                        .append(ImageLoader.SEPERATOR)
                        .append(avatarUrl)
                        .append(ImageLoader.SEPERATOR)
                        .append(avatarLocalPath)
                        .toString();
                // The view's tag and the request given to the loader are one identical string.
                avatarImageView.setTag(photoUrlPathString);
                mImageLoader.loadImageByUrl(photoUrlPathString);
            } else {
                // When the bitmap comes straight from disk, the tag is cleared so the view carries
                // no request string.
                avatarImageView.setTag(null);
                avatarImageView.setImageBitmap(bitmap);
            }
        }

        mHeaderView = v;
        detailImageListView.addHeaderView(mHeaderView);
    }

    private void initFooterView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.layout_detail_footer, null);

        TextView weiboTime = (TextView) v.findViewById(R.id.weibo_xiu_detail_time);
        // getDate can return null, and the time label is then set empty instead of formatted.
        Date date = XiuWeibo.getDate(mXiuWeibo.getInputtime());
        if (date != null)
            weiboTime.setText(DateUtils.transform(date, DateUtils.DATE_WEIBO_XIU));
        else
            weiboTime.setText("");

        mFooterView = v;
        detailImageListView.addFooterView(mFooterView);
    }

    /**
     * Builds the fragment with the post stored as a Serializable argument, the form onCreateView
     * reads back under DETAIL_XIU_WEIBO.
     */
    public static Fragment getFragmentFromWeibo(XiuWeibo xiuWeibo) {
        XiuDetailFragment detailFragment = new XiuDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DETAIL_XIU_WEIBO, xiuWeibo);
        detailFragment.setArguments(bundle);
        return detailFragment;
    }
    
    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and flags, so a tap starts
     * WebViewActivity with the span's URL instead of the URLSpan default of an ACTION_VIEW intent.
     * Start, end and flags are read before removeSpan, because a removed span reports -1 for its
     * start and end.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEBVIEW_URL, span.getURL());
                mContext.startActivity(intent);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String content)
    {
        // Content goes through PatternUtils.replaceTextWithHyperLink and is then parsed as HTML.
        // Every URLSpan the parse yields is swapped for an in-app link.
        CharSequence sequence = Html.fromHtml(PatternUtils.replaceTextWithHyperLink(content));
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // getSpans returns a new array, so removing spans inside the loop does not disturb the
        // iteration.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
    }

}
