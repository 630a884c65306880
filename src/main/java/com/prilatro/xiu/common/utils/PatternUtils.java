package com.prilatro.xiu.common.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds links in the plain text of a weibo.
 */
public class PatternUtils {

    /** An address runs over the characters of a URL, so text right after it, such as Chinese, is left out. */
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&*+,;=%]+");

    /**
     * Wraps every http or https address in an HTML link to itself, e.g. "see http://a.cn/x" gives
     * "see &lt;a href=\"http://a.cn/x\"&gt;http://a.cn/x&lt;/a&gt;". Null stays null.
     */
    public static String replaceTextWithHyperLink(String text) {
        if (StringUtils.isNullOrEmpty(text)) {
            return text;
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String url = matcher.group();
            matcher.appendReplacement(result,
                    Matcher.quoteReplacement("<a href=\"" + url + "\">" + url + "</a>"));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
