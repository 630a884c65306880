/*
 * Shows a swipeable detail pager over the weibo list held by XiuApplication, starting at the
 * position and page type passed in the launching Intent. The screen has a header, a favor button
 * and share actions. Favor state is read from and written to the FavorWeibo table by server id,
 * and refreshFavorView keeps the button's drawable, colour and Boolean tag in step with it. In
 * list mode, settling on a position past the end of the list locks favor and share, fetches the
 * next page in the background and appends it, then unlocks. Sharing builds a link from config
 * constants, the app id and the weibo's server id, and sends it to WeChat or Sina Weibo.
 */
package com.prilatro.xiu.common.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.adapter.WeiboDetailFragmentPagerAdapter;
import com.prilatro.xiu.common.db.DatabaseHelper;
import com.prilatro.xiu.common.db.models.FavorWeibo;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.fragment.XiuListFragment;
import com.prilatro.xiu.common.interfaces.AsyncFeedBack;
import com.prilatro.xiu.common.modules.application.XiuApplication;
import com.prilatro.xiu.common.tasks.RetrieveXiuWeiboTask;
import com.prilatro.xiu.common.utils.ApplicationCheckUtils;
import com.prilatro.xiu.common.utils.BaseFileUtils;
import com.prilatro.xiu.common.utils.ResourceUtils;
import com.prilatro.xiu.common.utils.StringUtils;
import com.prilatro.xiu.common.utils.ToastUtil;
import com.prilatro.xiu.common.utils.WeChatConfig;
import com.prilatro.xiu.common.widget.HeaderViewWidget;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

public class XiuDetailActivity extends BaseActivity {

    /* Dialogs */
    public static final int SHARE_DIALOG = 14;
    /**
     * Kept so the share handlers can cancel the share dialog after sending; it is set only when
     * onCreateDialog builds SHARE_DIALOG.
     */
    protected Dialog mDialog;
    private View mDialogView;

    /**
     * Page types passed under KEY_XIU_PAGE_TYPE; FAVOR keeps the pager fixed to its list, and any
     * other value lets it load more pages at the end.
     */
    public static final int DETAIL_TYPE_LIST = 0;
    public static final int DETAIL_TYPE_FAVOR = 1;
    /**
     * Intent extra keys read in onCreate; a missing position starts the pager at 0 and a missing
     * type means DETAIL_TYPE_LIST.
     */
    public static String KEY_XIU_DATA_POS = "weibodatapos";
    public static String KEY_XIU_PAGE_TYPE = "weibopagetype";

    private ViewPager mPager;

    /* Header Views */
    private HeaderViewWidget mHeaderViewWidget;

    private WeiboDetailFragmentPagerAdapter mAdapter;

    /**
     * While the next page of weibos is being loaded, the actions
     * which might derive the duplicate operation should be locked
     * such as favor and share.
     */
    private boolean mLockAction = false;
    /**
     * Set true at the end of onCreate and false in finish; the page-loading callback checks it, so
     * a result arriving after the activity has finished does not touch the list or the pager.
     */
    private boolean mActivityActive = false;

    /**
     * Backing list of the pager, taken from XiuApplication in onCreate; pager positions index into
     * it directly, and newly loaded pages are appended to it.
     */
    private Vector<XiuWeibo> mXiuWeibos;

    private int mCurrentPos;
    private int mCurrentPageType;

    /**
     * Recreated and registered with WeChat on each wechatShare call.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_xiu_detail);

        Intent intent = getIntent();
        mCurrentPos = intent.getIntExtra(KEY_XIU_DATA_POS, 0);
        mCurrentPageType = intent.getIntExtra(KEY_XIU_PAGE_TYPE,
                DETAIL_TYPE_LIST);

        // Must be set before initViewPager, which hands this list to the adapter, and before
        // initViews, whose favor check reads the current item.
        mXiuWeibos = XiuApplication.getInstance().getTempXiuWeibos();

        // The pager is set up first because initViews calls updateFavorCheckBox, which reads
        // mPager's current item.
        initViewPager();
        initViews();

        mActivityActive = true;
    }

    @Override
    public void finish() {
        super.finish();
        // Page-load callbacks that arrive after this point see the flag and drop their result.
        mActivityActive = false;
    }

    private void initViews() {
        mHeaderViewWidget = (HeaderViewWidget) findViewById(R.id.main_title);
        mHeaderViewWidget
                .setBackIconOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }

                });

        mHeaderViewWidget
                .setRightIconOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(XiuDetailActivity.this,
                                XiuRecommendActivity.class);
                        startActivity(intent);
                    }

                });

        // refreshRecommendView uses mHeaderViewWidget, so it can only run after the header is
        // found above.
        refreshRecommendView();

        mFavorButton = (Button) findViewById(R.id.radio_button_favor);
        // Sets the button's first state and its Boolean tag, which favorXiu reads on every click.
        updateFavorCheckBox();
    }

    private Button mFavorButton;

    /**
     * Counts FavorWeibo rows whose serverid column equals serverId; any count above zero means
     * favored, so duplicate rows still read as a single favorite. A SQL error reports the weibo as
     * not favored.
     */
    public boolean checkWeiboFavor(int serverId, final Dao<FavorWeibo, Integer> favDao) {
        boolean fav = true;

        try {
            QueryBuilder<FavorWeibo, Integer> queryBuilder = favDao
                    .queryBuilder();
            queryBuilder.setCountOf(true);
            Where<FavorWeibo, Integer> where = queryBuilder.where();
            where.eq("serverid", serverId);
            fav = favDao.countOf(queryBuilder.prepare()) > 0;
        } catch (SQLException e) {
            fav = false;
        }

        return fav;
    }

    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.detail_pager);

        // The favor page type sticks to its list; every other type loads the next page at the end.
        int pagerType = ((mCurrentPageType == DETAIL_TYPE_FAVOR)
                ? WeiboDetailFragmentPagerAdapter.FRAGMENT_TYPE_STICK
                : WeiboDetailFragmentPagerAdapter.FRAGMENT_TYPE_AUTO_LOADING);
        mAdapter = new WeiboDetailFragmentPagerAdapter(getSupportFragmentManager(),
                mXiuWeibos, pagerType);

        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(mCurrentPos);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {
                // Acts only when the pager starts settling on a page, not on every scroll step.
                if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                    // A position inside the list is a real weibo, so actions unlock and the button
                    // shows its stored favor state. For example, with 20 weibos, positions 0 to 19
                    // take this branch and position 20 takes the else branch.
                    if (mPager.getCurrentItem() < mXiuWeibos.size()) {
                        mLockAction = false;
                        updateFavorCheckBox();
                    } else {
                        // A position at or past the end has no weibo, so favor and share stay
                        // locked and the button shows unfavored until the next page arrives or the
                        // pager steps back.
                        mLockAction = true;
                        refreshFavorView(false);
                        retrievesNextPageData();
                    }
                }
            }

        });
    }

    /**
     * Toggle the favor state of current weibo.
     */
    private void toggleFavorState(boolean needToFav) {
        // Acts on the weibo at the pager's current position; the position must be inside
        // mXiuWeibos, which mLockAction guards while a page is loading.
        XiuWeibo currentXiuWeibo = mXiuWeibos.get(mPager.getCurrentItem());

        Dao<FavorWeibo, Integer> favDao = null;
        try {
            favDao = DatabaseHelper.getInstance().getFavorWeiboDao();
            int serverId = currentXiuWeibo.getServerid();
            if (needToFav) {
                // Checks first so repeated favor taps never insert a second row for the same
                // server id; the confirmation toast shows only when a row is actually created.
                if (!checkWeiboFavor(serverId, favDao)) {
                    FavorWeibo fw = new FavorWeibo(currentXiuWeibo);
                    favDao.create(fw);

                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast_layout, null);
                    ToastUtil.showMessage(
                            XiuApplication.getContext(),
                            layout);
                }
            } else {
                // Unfavoring deletes every row with this serverid, so any duplicates are removed
                // together.
                DeleteBuilder<FavorWeibo, Integer> deleteBuilder =
                        favDao.deleteBuilder();
                Where<FavorWeibo, Integer> where = deleteBuilder.where();
                where.eq("serverid", serverId);
                favDao.delete(deleteBuilder.prepare());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Check the favor state of current weibo.
     */
    private void updateFavorCheckBox() {
        XiuWeibo currentXiuWeibo = mXiuWeibos.get(mPager.getCurrentItem());

        Dao<FavorWeibo, Integer> favDao = null;
        try {
            favDao = DatabaseHelper.getInstance().getFavorWeiboDao();
            int serverId = currentXiuWeibo.getServerid();
            refreshFavorView(checkWeiboFavor(serverId, favDao));
        } catch (SQLException e) {

        }
    }

    private void refreshFavorView(boolean fav) {
        // favorXiu decides its next toggle from this tag, so the tag must change with every state
        // change, not just the drawable.
        mFavorButton.setTag(new Boolean(fav));
        if (fav) {
            mFavorButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.img_tab_icon_3_click, 0, 0);
            mFavorButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            mFavorButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.normal_menu_detail_favor, 0, 0);
            mFavorButton.setTextColor(getResources().getColorStateList(
                    R.drawable.menu_text_click));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only SHARE_DIALOG builds a dialog; any other id returns null.
        switch (id) {
            case SHARE_DIALOG:
                mDialog = new Dialog(this, R.style.common_dialog_style);
                LayoutInflater factory = LayoutInflater.from(this);
                mDialogView = factory.inflate(R.layout.share_platform, null);

                mDialog.setContentView(mDialogView);
                dialog = mDialog;
                break;
        }
        return dialog;
    }

    private void retrievesNextPageData() {
        // The requested page number is the count of loaded weibos divided by
        // XiuListFragment.PAGE_SIZE, plus one. For example, with a page size of 20, both 40 and 45
        // loaded weibos request page 3; in the second case canBeProcessed filters out the overlap.
        RetrieveXiuWeiboTask task = new RetrieveXiuWeiboTask(new AsyncFeedBack() {

            @Override
            public boolean canBeProcessed(Object object) {
                // Drops fetched weibos whose server id is already in the list, so overlapping
                // pages never add a weibo twice.
                return !checkWeiboInList((XiuWeibo) object);
            }

            @Override
            public int processFeedback(String feedback, boolean result,
                                       Object data) {
                // Ignores results that arrive after finish.
                if (mActivityActive) {
                    @SuppressWarnings("unchecked")
                    List<XiuWeibo> xiuWeibos = (List<XiuWeibo>) data;
                    // A successful, non-empty page is appended and the adapter is notified, so the
                    // position just past the old end now holds the first new weibo.
                    if (result && !xiuWeibos.isEmpty()) {
                        mXiuWeibos.addAll(xiuWeibos);
                        mAdapter.notifyDataSetChanged();
                        mLockAction = false;
                    } else {
                        // On failure, or when the page is empty and there is nothing more to
                        // show, the pager moves back one page, off the position with no weibo,
                        // and actions unlock.
                        mPager.setCurrentItem(mPager.getCurrentItem() - 1,
                                true);
                        mLockAction = false;
                    }
                }
                return 0;
            }
        }, getDbHelper(), XiuListFragment.PAGE_SIZE, mXiuWeibos.size() / XiuListFragment.PAGE_SIZE + 1);

        // While the activity is active, processFeedback clears mLockAction on both outcomes, which
        // is what re-enables favor and share after a load.
        task.execute();
    }

    /**
     * Scans the list linearly, matching on server id; a null or empty list reports not in list.
     */
    public boolean checkWeiboInList(XiuWeibo xiuWeibo) {
        boolean inList = false;
        int ref = xiuWeibo.getServerid();
        if (mXiuWeibos != null && !mXiuWeibos.isEmpty()) {
            for (XiuWeibo weibo : mXiuWeibos) {
                if (ref == weibo.getServerid()) {
                    inList = true;
                    break;
                }
            }
        }
        return inList;
    }

    /**
     * The Boolean tag holds the state last shown, so both the stored favor and the button flip to
     * its opposite. While a page is loading, the click only shows a lock tip.
     */
    public void favorXiu(View v) {
        if (!mLockAction) {
            boolean fav = (Boolean) v.getTag();
            toggleFavorState(!fav);
            refreshFavorView(!fav);
        } else {
            ToastUtil.showMessage(XiuApplication.getContext(),
                    R.string.detail_action_lock_tip);
        }
    }

    /**
     * showDialog goes through onCreateDialog with SHARE_DIALOG; the lock blocks sharing while the
     * current position has no weibo.
     */
    public void shareXiu(View v) {
        if (!mLockAction) {
            showDialog(SHARE_DIALOG);
        } else {
            ToastUtil.showMessage(XiuApplication.getContext(),
                    R.string.detail_action_lock_tip);
        }
    }

    /**
     * shareType 0 sends to a WeChat chat session; the dialog is closed whether or not the send
     * went out.
     */
    public void shareWeChat(View view) {
        wechatShare(0);
        if (mDialog != null)
            mDialog.cancel();
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareWeCircle(View view) {
        // A shareType of 1 selects the timeline scene in wechatShare.
        wechatShare(1);
        if (mDialog != null)
            mDialog.cancel();
    }

    /**
     * 分享至新浪微博
     */
    public void shareWeibo(View view) {
        UMSocialService controller = UMServiceFactory.getUMSocialService(
                "com.umeng.share",
                RequestType.SOCIAL);
        // Only an authenticated Sina session shares right away. Otherwise OAuth starts with empty
        // callbacks, nothing is shared and the dialog stays open, so the user taps share again
        // after logging in.
        if (OauthHelper.isAuthenticated(XiuDetailActivity.this,
                SHARE_MEDIA.SINA)) {
            XiuWeibo currentWeibo = mXiuWeibos.get(mPager.getCurrentItem());
            // The share link is built from WeChatConfig constants, the app id, the weibo's server
            // id and the Weibo platform tag; the post text is getTopContent(80) followed directly
            // by this link.
            String url = WeChatConfig.SHARE_MAIN_URL + WeChatConfig.SHARE_URL_PARAM_APPID
                    + XiuApplication.getInstance().getAppId()
                    + WeChatConfig.SHARE_URL_PARAM_SERVERID + currentWeibo.getServerid()
                    + WeChatConfig.SHARE_URL_PARAM_PLATFORM + WeChatConfig.SHARE_PLATFORM_WEIBO;
            controller.setShareContent(currentWeibo.getTopContent(80) + url);

            String photoUrl = currentWeibo.getFirstImageUrl();
            if (!StringUtils.isNullOrEmpty(photoUrl)) {
                // Prefers the locally stored copy of the first image as a Bitmap; if that cannot
                // be decoded, the remote URL is attached instead. With no image URL, no media is
                // set.
                Bitmap bmp = BitmapFactory.decodeFile(XiuWeibo
                        .getLocalPhotoPath(photoUrl));
                if (bmp != null)
                    controller.setShareMedia(new UMImage(
                            XiuDetailActivity.this, bmp));
                else
                    controller.setShareMedia(new UMImage(
                            XiuDetailActivity.this, photoUrl));
            }

            controller.directShare(XiuDetailActivity.this,
                    SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform,
                                               int eCode, SocializeEntity entity) {
                            // Status 200 counts as success; any other code shows the failure
                            // toast.
                            if (eCode == 200) {
                                ToastUtil.showMessage(XiuDetailActivity.this,
                                        R.string.weibo_share_success);
                            } else {
                                ToastUtil.showMessage(XiuDetailActivity.this,
                                        R.string.weibo_share_fail);
                            }
                        }
                    });

            if (mDialog != null)
                mDialog.cancel();
        } else {
            controller.doOauthVerify(this, SHARE_MEDIA.SINA,
                    new SocializeListeners.UMAuthListener() {

                        @Override
                        public void onStart(SHARE_MEDIA platform) {
                        }

                        @Override
                        public void onError(SocializeException e,
                                            SHARE_MEDIA platform) {
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                        }

                        @Override
                        public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        }

                    });
        }
    }

    private void wechatShare(int shareType) {
        // The WeChat app id is looked up from this app's own id, and the API is registered each
        // time before use; if WeChat is missing or unsupported, the share stops without a message.
        String wechatAppId = WeChatConfig.getAppId(XiuApplication.getInstance()
                .getAppId());
        wxApi = WXAPIFactory.createWXAPI(this, wechatAppId);
        wxApi.registerApp(wechatAppId);
        if (!ApplicationCheckUtils.isWXAppInstalledAndSupported(this, wxApi)) {
            return;
        }

        XiuWeibo currentWeibo = mXiuWeibos.get(mPager.getCurrentItem());
        String url = WeChatConfig.SHARE_MAIN_URL + WeChatConfig.SHARE_URL_PARAM_APPID
                + XiuApplication.getInstance().getAppId()
                + WeChatConfig.SHARE_URL_PARAM_SERVERID + currentWeibo.getServerid()
                + WeChatConfig.SHARE_URL_PARAM_PLATFORM + (shareType == 0
                        ? WeChatConfig.SHARE_PLATFORM_WECHAT : WeChatConfig.SHARE_PLATFORM_WECYCLE);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // A chat share gets a fixed title built from the header title string, with the text as
        // description; a timeline share puts the text in the title and leaves the description
        // empty.
        if (shareType == 0) {
            msg.title = "一篇来自"
                    + getString(ResourceUtils.getHeaderTitle())
                    + "的分享";
            msg.description = currentWeibo.getTopContent(50);
        } else {
            msg.title = currentWeibo.getTopContent(50);
            msg.description = "";
        }

        Bitmap thumb = null;
        // The thumbnail falls back to the app icon when the weibo has no thumb URL or when its
        // local thumb file cannot be read.
        if (StringUtils.isNullOrEmpty(currentWeibo.getFirstImageThumbUrl())) {
            thumb = BitmapFactory.decodeResource(getResources(),
                    ResourceUtils.getAppIcon());
        } else {
            thumb = BaseFileUtils.readAsBitmap(XiuWeibo
                    .getLocalThumbPath(currentWeibo.getFirstImageThumbUrl()));
            if (thumb == null) {
                thumb = BitmapFactory.decodeResource(getResources(),
                        ResourceUtils.getAppIcon());
            }
        }
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    @Override
    protected void refreshRecommendView() {
        /* Update the state of the recommend feature button on top */
        int recommend = getDbHelper().checkRecommendApps() ? View.VISIBLE
                : View.GONE;
        mHeaderViewWidget.setRightButtonVisiable(recommend);
    }

}
