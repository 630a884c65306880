/*
 * Robolectric tests of the feed screen, each opening it through the inherited openFeed helper and
 * polling with waitFor until list, header, toast or file state settles. Checks read three places:
 * the adapter rows through posts and post, the database count through storedPosts, and the request
 * log the backend writes to target/backend.log. Some tests change shared conditions first: they
 * stop or restart the backend, clear the active network, or route AsyncTask work through a paused
 * executor. The inherited main field is read after openFeed for strings, toasts and started
 * activities.
 */
package com.prilatro.xiu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatro.xiu.common.db.DatabaseHelper;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.ui.WebViewActivity;
import com.prilatro.xiu.common.views.CommonPullRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

public class FeedTest extends AppTestCase {

    @Test
    public void recommendSyncUpsertsAppsAndShowsTheHeaderButton() throws Exception {
        openFeed();
        ViewGroup header = main.findViewById(R.id.main_title);
        // Child 1 of the title bar is the recommend button, which stays GONE until a recommend
        // sync has stored apps.
        View recommendButton = header.getChildAt(1);
        assertEquals(View.GONE, recommendButton.getVisibility());

        // The first service run must show the button, store four apps and send a request whose
        // query carries this package as appid and the official channel.
        runRecommendAppService();
        waitFor("the header button", () -> recommendButton.getVisibility() == View.VISIBLE);
        assertEquals(4, DatabaseHelper.getInstance().getRecommendAppDao().countOf());
        assertTrue(Files.readString(Path.of("target/backend.log"))
                .contains("rest/v1/app/recommends?appid=com.prilatro.xiu.english&channel=official"));

        // A second run over the same four apps must leave the count at 4, so repeated apps replace
        // their rows rather than add new ones.
        runRecommendAppService();
        assertEquals(4, DatabaseHelper.getInstance().getRecommendAppDao().countOf());
    }

    @Test
    public void refreshShowsPageOneAndTheFooterAppendsTheNextPagesOnce() throws Exception {
        CommonPullRefreshListView list = openFeed();
        // Page one holds ten posts in descending server id, so it runs from 1025 down to 1016.
        waitFor("page 1", () -> posts(list) == 10 && !list.isRefreshing());
        assertEquals(1025, (int) post(list, 0).getServerid());
        assertEquals(1016, (int) post(list, 9).getServerid());

        // Each footer tap appends one page of ten. The third page holds only five, ending at 1025
        // - 24 = 1001, so the feed has 25 posts in all.
        tapFooter(list);
        waitFor("page 2", () -> posts(list) == 20 && !list.isRefreshing());
        tapFooter(list);
        waitFor("page 3", () -> posts(list) == 25 && !list.isRefreshing());
        assertEquals(1001, (int) post(list, 24).getServerid());
        // A tap past the last page must add nothing to either the list or the database.
        tapFooter(list);
        waitFor("page 3 again", () -> !list.isRefreshing());
        assertEquals(25, posts(list));
        assertEquals(25, storedPosts());

        // A refresh cuts the list back to the first ten posts but keeps all 25 stored rows.
        list.setRefreshing();
        waitFor("the refresh", () -> !list.isRefreshing());
        assertEquals(10, posts(list));
        assertEquals(25, storedPosts());
    }

    @Test
    public void onlyAPullPastTheWholeHeaderRefreshesTheFeed() throws Exception {
        CommonPullRefreshListView list = openFeed();
        waitFor("page 1", () -> posts(list) == 10 && !list.isRefreshing());
        TextView tips = list.findViewById(R.id.common_pull_down_list_view_head_tips_text_view);

        // A 6 px drag (y 10 to 16) keeps the pull label, and lifting there must not start a
        // refresh.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, 16, 0));
        assertEquals(main.getString(R.string.common_pull_down_list_view_refresh_pull_label), tips.getText().toString());
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100, 16, 0));
        assertFalse(list.isRefreshing());

        // A 390 px drag switches the tip to the release label. Lifting then starts a refresh under
        // the refreshing label, and the pull label returns once it ends.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, 100, 400, 0));
        assertEquals(main.getString(R.string.common_pull_down_list_view_release_label), tips.getText().toString());
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(list.isRefreshing());
        assertEquals(main.getString(R.string.common_pull_down_list_view_refreshing_label), tips.getText().toString());
        waitFor("the refresh", () -> !list.isRefreshing());
        assertEquals(main.getString(R.string.common_pull_down_list_view_refresh_pull_label), tips.getText().toString());
    }

    @Test
    public void cachedPostsShowNewestFirstBeforeTheRefresh() throws Exception {
        CommonPullRefreshListView list = openFeed();
        waitFor("page 1", () -> posts(list) == 10 && !list.isRefreshing());
        // Closing the first screen and stopping the backend leaves only the stored rows, which
        // must show newest first before the failing refresh ends with the network-error toast.
        main.finish();

        stopBackend();
        CommonPullRefreshListView again = openFeed();
        assertEquals(10, posts(again));
        assertEquals(1025, (int) post(again, 0).getServerid());
        waitFor("the failed refresh", () -> !again.isRefreshing());
        waitForToast(R.string.prompt_net_error);
        assertEquals(10, posts(again));
    }

    @Test
    public void noNetworkAndAnEmptyPageEachGiveTheirToast() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the offline half of the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the refresh ends with the no-network toast and an empty list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CommonPullRefreshListView offline = openFeed();
        waitFor("the refresh", () -> !offline.isRefreshing());
        waitForToast(R.string.prompt_no_net);
        assertEquals(0, posts(offline));
        main.finish();

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // A backend restarted on a file with empty tweets and apps arrays yields the no-data toast
        // instead.
        Path empty = Files.createTempFile("empty", ".json");
        Files.writeString(empty, "{\"tweets\": [], \"apps\": []}");
        startBackend(empty.toString());
        CommonPullRefreshListView emptyFeed = openFeed();
        waitFor("the refresh", () -> !emptyFeed.isRefreshing());
        waitForToast(R.string.prompt_no_data);
    }

    @Test
    public void rowImagesWaitWhileScrollingAndLoadIntoTheFileCacheWhenItStops() throws Exception {
        // AsyncTasks queue on this executor and run only when runAll is called.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        CommonPullRefreshListView list = openFeed();
        // The list is put in the fling state before its rows bind, so row images are only recorded
        // as ImageInfo tags and the avatar keeps the default drawable.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        tasks.runAll();
        waitFor("page 1", () -> posts(list) == 10 && !list.isRefreshing());
        waitFor("the rows", () -> rowOf(list, 0) != null);
        ImageView avatar = rowOf(list, 0).findViewById(R.id.weibo_xiu_avatar);
        ImageView thumb = rowOf(list, 0).findViewById(R.id.weibo_xiu_thumb);
        String avatarPath = XiuWeibo.getLocalAvatarPath(post(list, 0).getWb_user_avatar());
        String thumbPath = XiuWeibo.getLocalThumbPath(post(list, 0).getFirstImageThumbUrl());
        assertTrue(avatar.getTag() instanceof CommonPullRefreshListView.ImageInfo);
        assertTrue(thumb.getTag() instanceof CommonPullRefreshListView.ImageInfo);
        assertEquals(R.drawable.image_avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // Going idle loads the images: both files get written at their local paths, both views
        // replace the default drawable, and the avatar tag becomes the local path string.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the images", () -> new File(avatarPath).length() > 0 && new File(thumbPath).length() > 0
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.image_avatar_default
                && shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.image_avatar_default);
        assertEquals(avatarPath, avatar.getTag());
        assertNotEquals(R.drawable.image_avatar_default, shadowOf(thumb.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingALinkInARowOpensItInTheWebView() throws Exception {
        CommonPullRefreshListView list = openFeed();
        waitFor("page 1", () -> posts(list) == 10 && rowOf(list, 0) != null);
        TextView content = rowOf(list, 0).findViewById(R.id.weibo_xiu_content);
        Spannable text = (Spannable) content.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        Layout layout = content.getLayout();
        // Two characters past the span start lies inside the link. x adds the left padding to the
        // glyph position, and y is the middle of that line plus the top padding, so the point is
        // in view coordinates.
        int offset = text.getSpanStart(link) + 2;
        int line = layout.getLineForOffset(offset);
        float x = layout.getPrimaryHorizontal(offset) + content.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + content.getTotalPaddingTop();

        // The bottom-right corner of the view is not on the link, so the touch is not handled.
        assertFalse(touch(content, content.getWidth() - 1, content.getHeight() - 1));
        assertTrue(touch(content, x, y));

        // The link starts WebViewActivity with the address as its URL extra. The web view loads
        // that same address, and the first title-bar child closes the activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://blog.example.org/post?id=25&from=xiu", intent.getStringExtra(WebViewActivity.WEBVIEW_URL));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("https://blog.example.org/post?id=25&from=xiu", shadowOf(webView).getLastLoadedUrl());
        ((ViewGroup) web.findViewById(R.id.main_title)).getChildAt(0).performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * Sends a down and then an up at one point, and returns whether the up was handled.
     */
    private static boolean touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
