/*
 * Robolectric tests that drive the feed, detail, favourites, sharing and recommend-app screens
 * through AppTestCase's backend and helpers. The feed serves pages of 10 posts whose server ids
 * fall by one per row from 1025, so the row at index i is post 1025 − i. The detail pager holds
 * the feed's posts plus one loading page. Paging onto that page fetches the next page. Favour,
 * share and recommend actions are checked through the stored database rows, the started intents,
 * the toasts and the logs.
 */
package com.prilatro.xiu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilatro.xiu.common.db.DatabaseHelper;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.fragment.XiuDetailLoadingFragment;
import com.prilatro.xiu.common.ui.XiuDetailActivity;
import com.prilatro.xiu.common.ui.XiuRecommendActivity;
import com.prilatro.xiu.common.utils.ImageLoader;
import com.prilatro.xiu.common.views.CommonPullRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.db.OauthHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DetailTest extends AppTestCase {

    /**
     * Waits until the first page of 10 posts is in and the header refresh is over, so that tests
     * start from a list at rest.
     */
    private CommonPullRefreshListView feed() throws Exception {
        CommonPullRefreshListView list = openFeed();
        waitFor("page 1", () -> posts(list) == 10 && !list.isRefreshing());
        return list;
    }

    /** Taps the row as a user does and opens the detail screen that it starts. */
    private XiuDetailActivity openDetail(CommonPullRefreshListView list, int index) {
        // The position includes the header row, as ListView would give it for a real tap. The row
        // index doubles as the id.
        list.performItemClick(rowOf(list, index), index + list.getHeaderViewsCount(), index);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(XiuDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a new detail activity. Nothing else opens it.
        return Robolectric.buildActivity(XiuDetailActivity.class, intent).setup().get();
    }

    private static ViewPager pagerOf(XiuDetailActivity detail) {
        return detail.findViewById(R.id.detail_pager);
    }

    private static Fragment pageOf(XiuDetailActivity detail, int position) {
        ViewPager pager = pagerOf(detail);
        // instantiateItem hands back the fragment the pager has already added at that position, so
        // its view is the one shown.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Depth-first search that returns the root first and then each match beneath it, in child
     * order.
     */
    private static List<View> viewsWithId(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsWithId(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static void tapButton(View root, int text) {
        String label = root.getContext().getString(text);
        // The dialog's buttons are matched by their label, so the search runs over views that have
        // no id.
        for (View view : viewsWithId(root, View.NO_ID)) {
            if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static void share(XiuDetailActivity detail, int platform) {
        detail.findViewById(R.id.radio_button_share).performClick();
        // The share button opens a dialog, and the platform is picked in the latest one shown.
        tapButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), platform);
    }

    private static long favourites() throws Exception {
        return DatabaseHelper.getInstance().getFavorWeiboDao().countOf();
    }

    /**
     * A tall screen configuration for this test.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void detailShowsThePostAtTheTappedRowWithEveryImage() throws Exception {
        CommonPullRefreshListView list = feed();
        XiuDetailActivity detail = openDetail(list, 1);
        XiuWeibo post = post(list, 1);
        // Row 1 is post 1024, one below the first post's 1025.
        assertEquals(1024, (int) post.getServerid());
        // The detail pager opens on the tapped row's position.
        assertEquals(1, pagerOf(detail).getCurrentItem());
        View page = pageOf(detail, 1).getView();
        assertEquals(post.getWb_user_screen_name(), ((TextView) page.findViewById(R.id.weibo_xiu_detail_user)).getText().toString());
        assertEquals(post.getTitle(), ((TextView) page.findViewById(R.id.weibo_xiu_detail_content)).getText().toString());
        assertEquals("微博 weibo.com", ((TextView) page.findViewById(R.id.weibo_xiu_detail_come_from)).getText().toString());
        // The time line is the post's stored time, formatted with this pattern in the default time
        // zone.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date(1700086400000L)),
                ((TextView) page.findViewById(R.id.weibo_xiu_detail_time)).getText().toString());
        // The tapped post has three images, and each gets a drawable once its download ends.
        waitFor("three images", () -> viewsWithId(page, R.id.imageview_item).stream()
                .filter(image -> ((ImageView) image).getDrawable() != null).count() == 3);
        ImageView avatar = page.findViewById(R.id.weibo_xiu_detail_avatar);
        // The avatar is saved to its local file and then replaces the default avatar drawable.
        waitFor("the avatar", () -> new File(XiuWeibo.getLocalAvatarPath(post.getWb_user_avatar())).length() > 0
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.image_avatar_default);

        // Row 5's first image is a GIF. It is shown in a web view whose HTML points at the
        // downloaded file.
        XiuDetailActivity gifDetail = openDetail(list, 5);
        String gif = post(list, 5).getFirstImageUrl();
        assertTrue(gif.endsWith(".gif"));
        View gifPage = pageOf(gifDetail, 5).getView();
        waitFor("the gif", () -> !viewsWithId(gifPage, R.id.webview_item).isEmpty()
                && shadowOf((WebView) viewsWithId(gifPage, R.id.webview_item).get(0)).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf((WebView) viewsWithId(gifPage, R.id.webview_item).get(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<img src=\"file://" + XiuWeibo.getLocalPhotoPath(gif) + "\""));
    }

    @Test
    public void pagingPastTheLastPostLocksTheActionsAndAppendsTheNextPage() throws Exception {
        // Row 9 is the last of page 1. The pager has 11 pages: 10 posts and then the loading page.
        XiuDetailActivity detail = openDetail(feed(), 9);
        ViewPager pager = pagerOf(detail);
        assertEquals(11, pager.getAdapter().getCount());
        // Swiping from the last post lands on position 10, the loading page.
        swipeToNextPage(pager);
        assertEquals(10, pager.getCurrentItem());
        assertTrue(pageOf(detail, 10) instanceof XiuDetailLoadingFragment);
        // While the next page loads, favouring is refused with the lock toast and nothing is
        // stored.
        detail.findViewById(R.id.radio_button_favor).performClick();
        waitForToast(R.string.detail_action_lock_tip);
        assertEquals(0, favourites());

        // Page 2 adds 10 posts, so the pager has 20 posts and a new loading page, 21 in all.
        waitFor("page 2", () -> pager.getAdapter().getCount() == 21);
        detail.findViewById(R.id.radio_button_favor).performClick();
        // The favour now applies to position 10, the first post of page 2. That is post 1015 (1025
        // − 10).
        assertEquals(1015, (int) DatabaseHelper.getInstance().getFavorWeiboDao().queryForAll().get(0).getServerid());
    }

    @Test
    public void pagingPastTheServersLastPostGoesBackToIt() throws Exception {
        // Pages of 10, 10 and 5 give 25 posts. The short third page is taken as the server's end.
        CommonPullRefreshListView list = feed();
        tapFooter(list);
        waitFor("page 2", () -> posts(list) == 20 && !list.isRefreshing());
        tapFooter(list);
        waitFor("page 3", () -> posts(list) == 25 && !list.isRefreshing());
        XiuDetailActivity detail = openDetail(list, 24);
        // Swiping past post 24 lands on the loading page at 25. A fetch that brings nothing more
        // sends the pager back to 24.
        swipeToNextPage(pagerOf(detail));
        assertEquals(25, pagerOf(detail).getCurrentItem());
        waitFor("the pager back on the last post", () -> pagerOf(detail).getCurrentItem() == 24);
        detail.findViewById(R.id.radio_button_favor).performClick();
        // Position 24 is post 1001 (1025 − 24), and favouring it shows the actions are unlocked
        // again.
        assertEquals(1001, (int) DatabaseHelper.getInstance().getFavorWeiboDao().queryForAll().get(0).getServerid());
    }

    @Test
    public void aPhotoAskedForBeforeLayoutShowsOnceLaidOut() throws Exception {
        // The view is 10 by 10 and the container is laid out only after the load is requested.
        // This checks that a request made before layout still ends with a drawable.
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        ImageView photo = new ImageView(container.getContext());
        container.addView(photo, new FrameLayout.LayoutParams(10, 10));
        String url = backendAddress() + "images/bmiddle/photo1.png";
        // The tag joins three fields with "@:@", the last two being the photo URL and its local
        // path. ImageLoader reads the request from it.
        String tag = "0@:@" + url + "@:@" + XiuWeibo.getLocalPhotoPath(url);
        photo.setTag(tag);
        new ImageLoader(container).loadImageByUrl(tag);
        container.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 480, 800);
        waitFor("the photo", () -> photo.getDrawable() != null);
    }

    @Test
    public void aFailedNextPageGoesBackToTheLastPost() throws Exception {
        XiuDetailActivity detail = openDetail(feed(), 9);
        // With the backend stopped, the next-page fetch fails.
        stopBackend();
        swipeToNextPage(pagerOf(detail));
        // A failed fetch returns the pager to the last post and adds no pages, so the count stays
        // 11.
        waitFor("the failed load", () -> pagerOf(detail).getCurrentItem() == 9);
        assertEquals(11, pagerOf(detail).getAdapter().getCount());
        detail.findViewById(R.id.radio_button_favor).performClick();
        // The favour is accepted, which shows the actions are unlocked after the failure.
        assertEquals(1, favourites());
    }

    @Test
    public void favourTogglesTheStoredPostAndShowsItsState() throws Exception {
        CommonPullRefreshListView list = feed();
        XiuDetailActivity detail = openDetail(list, 0);
        Button favour = detail.findViewById(R.id.radio_button_favor);
        // The favour button's tag holds whether the shown post is stored as a favourite.
        assertEquals(Boolean.FALSE, favour.getTag());

        // One tap stores the post, sets the tag to TRUE, swaps the icon and shows the favour
        // toast.
        favour.performClick();
        assertEquals(1, favourites());
        assertEquals(Boolean.TRUE, favour.getTag());
        assertEquals(R.drawable.img_tab_icon_3_click, shadowOf(favour.getCompoundDrawables()[1]).getCreatedFromResId());
        waitFor("the favour toast", () -> ShadowToast.getLatestToast() != null
                && detail.getString(R.string.favor_complete).contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));
        // Waits until no thread whose class name ends in ViewToastThread is running before the
        // next detail screen opens.
        waitFor("the toast's thread to end", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                Arrays.stream(stack).anyMatch(frame -> frame.getClassName().endsWith(".ViewToastThread"))));

        // A second detail screen for the same post reads the stored state. Tapping again deletes
        // the post and restores the icon.
        XiuDetailActivity again = openDetail(list, 0);
        Button favourAgain = again.findViewById(R.id.radio_button_favor);
        assertEquals(Boolean.TRUE, favourAgain.getTag());
        favourAgain.performClick();
        assertEquals(0, favourites());
        assertEquals(Boolean.FALSE, favourAgain.getTag());
        assertEquals(R.drawable.normal_menu_detail_favor, shadowOf(favourAgain.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void favouritesPageListsTheStoredPostsNewestFirstAndOpensThemWithoutLoading() throws Exception {
        CommonPullRefreshListView list = feed();
        View favouritesPage = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.list_pager))
                .getAdapter()).getItem(1).getView();
        CommonPullRefreshListView favouritesList = favouritesPage.findViewById(R.id.weibo_xiu_list);
        // The favourites page shows its empty view until something is stored.
        assertEquals(View.VISIBLE, favouritesPage.findViewById(R.id.empty_listview).getVisibility());

        for (int index : new int[] {1, 0}) {
            // Main is paused while each detail screen favours a post, as it is when that screen
            // covers it, and resumed afterwards.
            mainController.pause();
            openDetail(list, index).findViewById(R.id.radio_button_favor).performClick();
            mainController.resume();
        }
        waitFor("the favourites", () -> posts(favouritesList) == 2);
        // Post 1024 was favoured first and 1025 second, and the list shows 1025 first.
        assertEquals(1025, (int) post(favouritesList, 0).getServerid());
        assertEquals(1024, (int) post(favouritesList, 1).getServerid());
        assertEquals(View.GONE, favouritesPage.findViewById(R.id.empty_listview).getVisibility());

        // Tapping the second favourite opens a detail pager over the two favourites only. It has
        // no loading page, so the count is 2 and the position is 1.
        favouritesList.performItemClick(null, favouritesList.getHeaderViewsCount() + 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        XiuDetailActivity detail = Robolectric.buildActivity(XiuDetailActivity.class, intent).setup().get();
        assertEquals(1, pagerOf(detail).getCurrentItem());
        assertEquals(2, pagerOf(detail).getAdapter().getCount());
    }

    @Test
    public void weChatShareSendsOneMessageOnlyWhenWeChatIsInstalled() throws Exception {
        CommonPullRefreshListView list = feed();
        String thumb = XiuWeibo.getLocalThumbPath(post(list, 0).getFirstImageThumbUrl());
        // WeChat shares send the post's thumbnail, so the test waits until that file is
        // downloaded.
        waitFor("the thumbnail", () -> new File(thumb).length() > 0);
        XiuDetailActivity detail = openDetail(list, 0);
        share(detail, R.string.share_platform_weixin);
        // Without the WeChat package installed, only a tip toast appears and no activity starts.
        waitForToast(R.string.share_platform_weixin_tip);
        assertNull(shadowOf(detail).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(detail.getPackageManager()).installPackage(weChat);
        // The shared link ends with the platform number. The test expects 1 for a chat, 2 for
        // moments and 0 for weibo.
        String link = "http://share.example/rest/v1/share/share_xiu?appid=com.prilatro.xiu.english&serverid=1025&platform=";
        String excerpt = post(list, 0).getTopContent(50);

        share(detail, R.string.share_platform_weixin);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tencent.mm", chat.getPackage());
        assertEquals("一篇来自Xiu English的分享", chat.getStringExtra("title"));
        assertEquals(excerpt, chat.getStringExtra("description"));
        assertEquals(link + "1", chat.getStringExtra("webpageUrl"));
        // Scene 0 goes to a chat and scene 1 to moments.
        assertEquals(0, chat.getIntExtra("scene", -1));
        byte[] image = chat.getByteArrayExtra("thumb");
        // The thumbnail is sent at 80 px wide.
        assertEquals(80, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());

        share(detail, R.string.share_platform_friends);
        Intent moments = shadowOf(detail).getNextStartedActivity();
        // A moments share puts the excerpt in the title and leaves the description empty.
        assertEquals(excerpt, moments.getStringExtra("title"));
        assertEquals("", moments.getStringExtra("description"));
        assertEquals(link + "2", moments.getStringExtra("webpageUrl"));
        assertEquals(1, moments.getIntExtra("scene", -1));
        // Each share starts exactly one activity.
        assertNull(shadowOf(detail).getNextStartedActivity());

        XiuDetailActivity noImage = openDetail(list, 2);
        assertEquals("", post(list, 2).getFirstImageThumbUrl());
        share(noImage, R.string.share_platform_weixin);
        byte[] icon = shadowOf(noImage).getNextStartedActivity().getByteArrayExtra("thumb");
        // A post without images sends a 48 px wide image instead.
        assertEquals(48, BitmapFactory.decodeByteArray(icon, 0, icon.length).getWidth());
    }

    @Test
    public void weiboShareSignsInFirstThenPostsTheTextLinkAndImage() throws Exception {
        CommonPullRefreshListView list = feed();
        XiuDetailActivity detail = openDetail(list, 0);
        XiuWeibo post = post(list, 0);
        share(detail, R.string.share_platform_weibo);
        // The first weibo share only signs in and posts nothing, so the share service logs
        // nothing.
        assertTrue(OauthHelper.isAuthenticated(detail, SHARE_MEDIA.SINA));
        assertTrue(ShadowLog.getLogsForTag("UMSocialService").isEmpty());

        String photo = XiuWeibo.getLocalPhotoPath(post.getFirstImageUrl());
        waitFor("the first image", () -> new File(photo).length() > 0);
        share(detail, R.string.share_platform_weibo);
        waitForToast(R.string.weibo_share_success);
        String posted = ShadowLog.getLogsForTag("UMSocialService").get(0).msg;
        // The second share posts the first 80 characters of the text, followed by the link with
        // platform 0.
        assertTrue(posted, posted.contains(post.getTopContent(80)
                + "http://share.example/rest/v1/share/share_xiu?appid=com.prilatro.xiu.english&serverid=1025&platform=0"));
        // The downloaded first image is attached as a 240 by 160 bitmap.
        assertTrue(posted, posted.endsWith("image: bitmap 240x160"));
    }

    @Test
    public void recommendedAppsListTheOthersAndOpenOrDownloadThem() throws Exception {
        // The recommend-app service runs first, so the apps are stored before the main screen
        // opens.
        runRecommendAppService();
        feed();
        PackageInfo mmcw = new PackageInfo();
        mmcw.packageName = "com.prilatro.xiu.mmcw";
        shadowOf(main.getPackageManager()).installPackage(mmcw);
        ComponentName launcher = new ComponentName(mmcw.packageName, "com.prilatro.xiu.common.ui.SplashActivity");
        // The package is installed with a launcher activity. This makes its row offer Open, and
        // the tap then starts that activity.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // The second child of the title bar is the recommend button, and it shows only once
        // recommend data is stored.
        waitFor("the recommend button", () -> ((ViewGroup) main.findViewById(R.id.main_title)).getChildAt(1).getVisibility() == View.VISIBLE);
        ((ViewGroup) main.findViewById(R.id.main_title)).getChildAt(1).performClick();
        XiuRecommendActivity recommend = Robolectric.buildActivity(XiuRecommendActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView apps = recommend.findViewById(R.id.weibo_xiu_app_list);
        // Three apps are listed. The running app's own entry is left out.
        assertEquals(3, apps.getAdapter().getCount());
        waitFor("the rows and pictures", () -> apps.getChildCount() == 3 && viewsWithId(apps, R.id.app_photo).stream()
                .allMatch(photo -> ((ImageView) photo).getDrawable() != null));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View row = apps.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.app_name)).getText().toString();
            names.add(name);
            Button button = row.findViewById(R.id.app_button);
            assertEquals(recommend.getString(name.equals("Xiu MMCW") ? R.string.str_open : R.string.str_download),
                    button.getText().toString());
            button.performClick();
            Intent started = shadowOf(recommend).getNextStartedActivity();
            if (name.equals("Xiu MMCW")) {
                assertEquals(launcher, started.getComponent());
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                // The download address is built from the name without its first four characters,
                // in lower case. For example, "Xiu MMCW" would give downloads/xiu-mmcw.apk.
                assertEquals(backendAddress() + "downloads/xiu-" + name.substring(4).toLowerCase() + ".apk",
                        started.getDataString());
            }
        }
        assertFalse(names.contains("Xiu English"));
    }

    @Test
    public void recommendedAppsScreenOpensEmptyWhenItsTableCannotBeRead() throws Exception {
        // With the table dropped, the recommend screen still opens, with an empty list.
        DatabaseHelper.getInstance().getWritableDatabase().execSQL("DROP TABLE recommendapp");
        XiuRecommendActivity recommend = Robolectric.buildActivity(XiuRecommendActivity.class).setup().get();
        assertEquals(0, ((ListView) recommend.findViewById(R.id.weibo_xiu_app_list)).getAdapter().getCount());
    }
}
