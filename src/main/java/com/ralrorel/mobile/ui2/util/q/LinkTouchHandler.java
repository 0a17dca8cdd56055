/*
 * Tracks which BaseLinkSpan is held down in a TextView and keeps its pressed look and text
 * selection in step with the finger. A press marks the span under the finger and selects its text,
 * and moving off that span clears both. Lifting, or any other action, clears them too, and if the
 * span was still held, the event first goes to LinkMovementMethod, which delivers the click. The
 * held span is one static field shared by every TextView using INSTANCE, and every event is
 * reported as handled.
 */
package com.ralrorel.mobile.ui2.util.q;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class LinkTouchHandler extends LinkMovementMethod {

    private static BaseLinkSpan activeSpan;
    public static final LinkTouchHandler INSTANCE = new LinkTouchHandler();

    private LinkTouchHandler() {
    }

    private final BaseLinkSpan findClickedSpan(TextView view, Spannable spannable, MotionEvent event) {
        // Turns view coordinates into layout coordinates: with x 120, left padding 16 and scrollX
        // 0, the layout x is 104.
        int x = (int) event.getX() - view.getTotalPaddingLeft() + view.getScrollX();
        int y = (int) event.getY() - view.getTotalPaddingTop() + view.getScrollY();
        Layout layout = view.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, (float) x);
        BaseLinkSpan[] link = spannable.getSpans(offset, offset, BaseLinkSpan.class);
        Intrinsics.checkNotNullExpressionValue(link, "link");
        // Only the first span found at the offset is tested, and both span ends count as inside.
        return link.length != 0 && isOffsetInSpan(offset, spannable, link[0]) ? link[0] : null;
    }

    private final boolean isOffsetInSpan(int offset, Spannable spannable, Object span) {
        return offset >= spannable.getSpanStart(span) && offset <= spannable.getSpanEnd(span);
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        Intrinsics.checkNotNullParameter(spannable, "spannable");
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            activeSpan = findClickedSpan(textView, spannable, event);
            if (activeSpan != null) {
                if(activeSpan == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                activeSpan.setPressed
                        (true);
                Selection.setSelection(spannable, spannable.getSpanStart(activeSpan), spannable.getSpanEnd(activeSpan));
            }
        } else if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {
            BaseLinkSpan cspan = findClickedSpan(textView, spannable, event);
            // Also fires when the finger moves onto plain text, since cspan is then null; moving
            // back onto the link afterwards does not press it again.
            if (activeSpan != null && !Intrinsics.areEqual(cspan,  activeSpan)) {
                if (activeSpan == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                activeSpan.setPressed(false);
                activeSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            if (activeSpan != null) {
                if(activeSpan == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                activeSpan.setPressed(false);
                super.onTouchEvent(textView, spannable, event);
            }

            activeSpan = null;
            Selection.removeSelection(spannable);
        }

        return true;
    }
}
