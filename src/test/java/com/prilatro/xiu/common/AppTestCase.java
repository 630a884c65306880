package com.prilatro.xiu.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.prilatro.xiu.common.db.DatabaseHelper;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.services.RecommendAppService;
import com.prilatro.xiu.common.ui.MainActivity;
import com.prilatro.xiu.common.utils.AsyncImageLoader;
import com.prilatro.xiu.common.utils.BaseFileUtils;
import com.prilatro.xiu.common.utils.FileUtils;
import com.prilatro.xiu.common.views.CommonPullRefreshListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against the backend stand-in (stubs/backend/server.py), one per test run, with
 * mounted external storage, a new database and empty image caches for each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    private static Process backend;
    private static int backendPort;
    private static String backendData;
    public static final String BACKEND_DATA = "stubs/backend/data.json";

    @Before
    public void resetApp() throws Exception {
        startBackend(BACKEND_DATA);
        // Loads the native graphics runtime on the main thread before the app's image threads use it.
        BitmapFactory.decodeFile("stubs/backend/images/avatar/user1.png");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clearSingleton(DatabaseHelper.class, "instance");
        clearSingleton(AsyncImageLoader.class, "mAsyncImageLoader");
        BaseFileUtils.delete(FileUtils.BASE_PATH);
    }

    private static void clearSingleton(Class<?> type, String field) throws Exception {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Starts the stand-in on the given data unless it serves that already, on the port it had
     * before when it is restarted, and points the app at it.
     */
    public static synchronized void startBackend(String dataFile) throws Exception {
        if (backend != null && backend.isAlive() && dataFile.equals(backendData)) {
            return;
        }
        if (backend == null) {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> backend.destroy()));
        } else {
            stopBackend();
        }
        backend = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", String.valueOf(backendPort),
                "--data", dataFile).redirectError(new File("target/backend.log")).start();
        backendData = dataFile;
        String address = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        backendPort = Integer.parseInt(address.replaceAll(".*:(\\d+)/$", "$1"));
        System.setProperty("xiu.server.url", address);
    }

    public static synchronized void stopBackend() throws Exception {
        backend.destroy();
        backend.waitFor();
    }

    public static String backendAddress() {
        return System.getProperty("xiu.server.url");
    }

    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    /** Opens the main screen and returns its feed. */
    protected CommonPullRefreshListView openFeed() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        ViewPager pager = main.findViewById(R.id.list_pager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        return page.findViewById(R.id.weibo_xiu_list);
    }

    protected static XiuWeibo post(CommonPullRefreshListView list, int index) {
        return (XiuWeibo) list.getAdapter().getItem(index + list.getHeaderViewsCount());
    }

    protected static int posts(CommonPullRefreshListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    protected static long storedPosts() throws Exception {
        return DatabaseHelper.getInstance().getXiuWeiboDao().countOf();
    }

    protected static View rowOf(CommonPullRefreshListView list, int index) {
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    protected static void tapFooter(CommonPullRefreshListView list) {
        list.findViewById(R.id.common_pull_down_list_view_foot_get_more_btn).performClick();
    }

    /** Swipes the pager from right to left, as a finger does to go to the next page. */
    protected static void swipeToNextPage(View pager) {
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int x = 280; x >= 40; x -= 40) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 40, 100, 0));
    }

    /** Runs the main looper until the latest toast says the given string. */
    public static void waitForToast(int message) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(message);
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper, as the device would, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the recommend-app service the way the device runs a started service. */
    public static void runRecommendAppService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendAppService.class);
        Robolectric.buildIntentService(RecommendAppService.class, intent).create().handleIntent();
    }
}
