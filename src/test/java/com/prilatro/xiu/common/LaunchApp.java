package com.prilatro.xiu.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.prilatro.xiu.common.services.RecommendAppService;
import com.prilatro.xiu.common.ui.MainActivity;
import com.prilatro.xiu.common.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README.md), not part of the test run: launches the app from
 * SplashActivity against the backend stand-in, doing only the host's part (the main looper, the
 * service the app starts, mounted external storage), until MainActivity shows its feed, and saves
 * a screenshot of it as target/main-screen.png.
 */
public class LaunchApp extends AppTestCase {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the recommend-app service", () -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(RecommendAppService.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView feed = ((View) main.findViewById(R.id.list_pager)).findViewById(R.id.weibo_xiu_list);
        waitFor("the feed", () -> feed.getAdapter().getCount() > 2);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + app.getPackageName() + "; main screen saved as target/main-screen.png");
    }
}
