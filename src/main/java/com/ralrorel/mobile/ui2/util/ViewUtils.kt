package com.ralrorel.mobile.ui2.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat
import com.ralrorel.mobile.ui2.util.q.LinkTouchHandler

/** Texts with links for the login screens: the links are [q.ThemedLink] spans, clicked through [LinkTouchHandler]. */
object ViewUtils {

    /** Shows the HTML string [textRes], its arguments the strings [urlRes], with each of its links as a themed link. */
    fun setLinkText(context: Context, textView: TextView, @StringRes textRes: Int, @StringRes vararg urlRes: Int) {
        val urls = urlRes.map { context.getString(it) }.toTypedArray()
        val text = SpannableString(HtmlCompat.fromHtml(context.getString(textRes, *urls), HtmlCompat.FROM_HTML_MODE_LEGACY))
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.setSpan(com.ralrorel.mobile.ui2.util.q.ThemedLink(span.url, context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
    }

    fun setTextWithLinks(context: Context, textView: TextView, @StringRes textRes: Int, @StringRes vararg urlRes: Int) =
        setLinkText(context, textView, textRes, *urlRes)

    /** Lets the text view's links take clicks. */
    fun enableLinks(textView: TextView) {
        textView.movementMethod = LinkTouchHandler.INSTANCE
    }

    fun makeLinksClickable(textView: TextView) = enableLinks(textView)

    /** Sends the clicks on the text view's themed links to [listener] instead of opening them. */
    fun setOnLinkClickListener(textView: TextView, listener: com.ralrorel.mobile.ui2.util.q.ThemedLink.OnLinkClickListener) {
        val text = textView.text as? Spanned ?: return
        for (link in text.getSpans(0, text.length, com.ralrorel.mobile.ui2.util.q.ThemedLink::class.java)) {
            link.setOnLinkClickListener(listener)
        }
        enableLinks(textView)
    }

    interface ThemedLink {
        interface OnLinkClickListener : com.ralrorel.mobile.ui2.util.q.ThemedLink.OnLinkClickListener
    }
}
