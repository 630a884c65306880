/*
 * TextView and movement method that let links be tapped inside list rows without taking taps from
 * the row. Each touch clears mLinkHit and then runs the normal TextView handling. That handling
 * reaches LocalLinkMovementMethod when it is the view's movement method. The method sets the flag
 * only when a link lies under the finger, and the view returns the flag. So the touch is consumed
 * only on a link, and otherwise goes on to the row.
 */
package com.prilatro.xiu.common.views;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose links can be tapped inside a list row, while a tap anywhere else in the text
 * still reaches the row: it consumes a touch only when LocalLinkMovementMethod found a link under
 * it.
 */
public class TextViewFixTouchConsume extends TextView {

    /**
     * Set by LocalLinkMovementMethod during the current touch.
     */
    private boolean mLinkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared before each event so a hit from an earlier touch is not reported again.
        mLinkHit = false;
        super.onTouchEvent(event);
        // false lets the parent treat the touch as a row click or scroll.
        return mLinkHit;
    }

    /**
     * Clicks the link under a tap; a touch that misses every link is left to the parent.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Events other than up and down get the plain Touch handling, for scrolling the text,
            // and never click a link.
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return Touch.onTouchEvent(widget, buffer, event);
            }
            // Turns view coordinates into text-layout coordinates by taking off the padding and
            // adding the text's own scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // With no layout yet, the touch is treated as missing every link.
            ClickableSpan[] links = new ClickableSpan[0];
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                links = buffer.getSpans(offset, offset, ClickableSpan.class);
            }
            // A miss clears any link highlight left by an earlier down event, and returns false.
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
            // A down highlights the link's span and an up clicks it, so only a full tap on a link
            // opens it.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0]));
            }
            // Only the consuming TextView subclass reads this flag. Other TextViews just get the
            // true return value.
            if (widget instanceof TextViewFixTouchConsume) {
                ((TextViewFixTouchConsume) widget).mLinkHit = true;
            }
            return true;
        }
    }
}
