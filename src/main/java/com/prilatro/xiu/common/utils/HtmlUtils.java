package com.prilatro.xiu.common.utils;

/**
 * HTML for the web views of the detail screen.
 */
public class HtmlUtils {

    /**
     * A page that shows the GIF at the given address across the whole width, with no margin.
     */
    public static String getHtmlContentForGif(String path) {
        return "<html><body style=\"margin:0;padding:0\"><img src=\"" + path
                + "\" width=\"100%\" /></body></html>";
    }
}
