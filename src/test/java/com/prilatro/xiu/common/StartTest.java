/*
 * Robolectric tests of the launch path and the main screen. SplashActivity shows a logo for the
 * current package, starts RecommendAppService and, once the main looper has been idled, opens
 * MainActivity and finishes. MainActivity shows the package's icon and title in its header and
 * keeps its two-page pager and its radio tabs in step. A nested application subclass reports a
 * different package name, and the last test uses it to check the other logo, icon and title.
 */
package com.prilatro.xiu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prilatro.xiu.common.modules.application.XiuApplication;
import com.prilatro.xiu.common.services.RecommendAppService;
import com.prilatro.xiu.common.ui.MainActivity;
import com.prilatro.xiu.common.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends AppTestCase {

    @Test
    public void splashShowsLogoStartsServiceAndOpensMain() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ImageView logo = splash.get().findViewById(R.id.startup_splash_logo);
        assertEquals(R.drawable.splash_logo_english, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // Back is ignored while the splash is showing.
        splash.get().onBackPressed();
        assertFalse(splash.get().isFinishing());

        // The service start is polled at most 100 times, 20 ms apart, so the test waits about two
        // seconds at most.
        Intent service = null;
        for (int i = 0; i < 100 && service == null; i++) {
            Thread.sleep(20);
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(RecommendAppService.class.getName(), service.getComponent().getClassName());

        // One second of main-looper time lets the splash's delayed step run: MainActivity is
        // started and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void mainScreenShowsThePackagesHeaderAndKeepsPagerAndTabsInStep() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The left title-bar group holds the icon as child 0 and the title text as child 1.
        ViewGroup headerLeft = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_title)).getChildAt(0);
        assertEquals(R.drawable.img_icon_english,
                shadowOf(((ImageView) headerLeft.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("Xiu English", ((TextView) headerLeft.getChildAt(1)).getText().toString());

        ViewPager pager = main.findViewById(R.id.list_pager);
        RadioGroup tabs = main.findViewById(R.id.main_radio);
        // Swiping to page 1 must check radio_button1, and checking radio_button0 must move the
        // pager back to page 0, so the two stay in step in both directions.
        assertEquals(2, pager.getAdapter().getCount());
        swipeToNextPage(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.radio_button1, tabs.getCheckedRadioButtonId());

        tabs.check(R.id.radio_button0);
        assertEquals(0, pager.getCurrentItem());
    }

    /** The app as it runs under another of its packages. */
    public static class MmcwApplication extends XiuApplication {
        @Override
        public String getPackageName() {
            // Only the package name changes. The test below shows it is enough to switch the
            // splash logo, header icon and title to the mmcw set.
            return "com.prilatro.xiu.mmcw";
        }
    }

    @Test
    @Config(application = MmcwApplication.class)
    public void anotherPackageShowsItsOwnSplashLogoIconAndTitle() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView logo = splash.findViewById(R.id.startup_splash_logo);
        assertEquals(R.drawable.splash_logo_mmcw, shadowOf(logo.getDrawable()).getCreatedFromResId());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup headerLeft = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_title)).getChildAt(0);
        assertEquals(R.drawable.img_icon_mmcw,
                shadowOf(((ImageView) headerLeft.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("Xiu MMCW", ((TextView) headerLeft.getChildAt(1)).getText().toString());
    }
}
