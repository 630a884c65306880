/*
 * Plain JUnit checks of the static helpers and the image-URL field of XiuWeibo, with no Android
 * runtime involved.
 */
package com.prilatro.xiu.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.utils.DateUtils;
import com.prilatro.xiu.common.utils.PatternUtils;
import com.prilatro.xiu.common.utils.StringUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class RulesTest {

    @Test
    public void imageUrlsWithQueriesReadBackUnchangedInOrder() {
        // The URLs hold ?, &, =, % and a space, so joining them into the stored string and
        // splitting them back must not cut any URL or change its order.
        String[] urls = {"http://a.cn/x.png?w=1&h=2", "http://b.cn/y=z&k.gif", "http://c.cn/%41 b"};
        XiuWeibo stored = new XiuWeibo();
        stored.setImagesUrls(urls);

        XiuWeibo loaded = new XiuWeibo();
        loaded.setWb_img_urls(stored.getWb_img_urls());
        loaded.imagesUrlFromString();
        assertArrayEquals(urls, loaded.getImagesUrls());
        assertEquals(urls[0], loaded.getFirstImageUrl());
    }

    @Test
    public void parameterLookupMatchesWholeKeysAndFallsBackToTheDefault() {
        // The url1 lookup must not match url10, and a value containing '=' comes back whole. A
        // null value reads back as "". A key that is only a prefix of stored keys, or a null
        // source, gives the default.
        StringBuffer buffer = new StringBuffer();
        StringUtils.appendParameter(buffer, "url10", "ten");
        StringUtils.appendParameter(buffer, "url1", "one=1");
        StringUtils.appendParameter(buffer, "url2", null);
        assertEquals("one=1", StringUtils.getParseValue(buffer.toString(), "url1", "-"));
        assertEquals("", StringUtils.getParseValue(buffer.toString(), "url2", "-"));
        assertEquals("-", StringUtils.getParseValue(buffer.toString(), "url", "-"));
        assertEquals("-", StringUtils.getParseValue(null, "url1", "-"));
    }

    @Test
    public void everyAddressInTheTextBecomesALinkToItself() {
        // Both http and https addresses become anchors whose href and text are the same. The
        // ideographic full stop stays outside the link, a www address without a scheme stays plain
        // text, and null input returns null.
        assertEquals("see <a href=\"http://a.cn/p?x=1&y=2\">http://a.cn/p?x=1&y=2</a> and "
                        + "<a href=\"https://b.org/\">https://b.org/</a>\u3002",
                PatternUtils.replaceTextWithHyperLink("see http://a.cn/p?x=1&y=2 and https://b.org/\u3002"));
        assertEquals("no link www.a.cn", PatternUtils.replaceTextWithHyperLink("no link www.a.cn"));
        assertNull(PatternUtils.replaceTextWithHyperLink(null));
    }

    @Test
    public void dayCountsOverASpringForwardAreWholeDays() {
        // The interval from day 7 at 12:00 to day 9 at 08:00 crosses the night the clocks move
        // forward, so it lasts 43 elapsed hours. Dividing by 24 would give 1, so the expected 2
        // means whole calendar days are counted.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(2, DateUtils.getGapCount(new GregorianCalendar(2026, Calendar.MARCH, 7, 12, 0).getTime(),
                    new GregorianCalendar(2026, Calendar.MARCH, 9, 8, 0).getTime()));
            assertEquals(2, DateUtils.dateDiffDay("2026-03-07", "2026-03-09", DateUtils.DATE));
        } finally {
            // The default zone is restored so the zone change cannot leak into other tests.
            TimeZone.setDefault(zone);
        }
    }
}
