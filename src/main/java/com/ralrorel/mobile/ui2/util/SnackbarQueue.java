/*
 * Keeps one process-wide FIFO list of snackbars, and only its head is on screen at a time. make
 * builds a styled Snackbar, wraps it in a QueuedSnackbar and registers a dismissal callback, but
 * shows nothing itself. enqueue adds the wrapper and shows it at once only if the list was empty.
 * When a shown snackbar is dismissed, its callback removes it and shows the new head. The list is
 * a static field reached through getQueue, so every caller shares it.
 */
package com.ralrorel.mobile.ui2.util;

import android.view.View;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.util.ViewUtils;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedList;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shared Snackbar queue. Queued Snackbars are shown one after another in FIFO order;
 * when one is dismissed, the next one in the queue is shown.
 */
public final class SnackbarQueue {

    /**
     * Equals Snackbar.LENGTH_INDEFINITE from the Material library, so it can go straight into
     * Snackbar.make; DURATION_LONG likewise equals Snackbar.LENGTH_LONG.
     */
    private static final int DURATION_INDEFINITE = -2;
    private static final int DURATION_LONG = 0;
    public static final SnackbarQueue INSTANCE = new SnackbarQueue();
    /**
     * The head is the entry currently shown; later entries wait until every one before them has
     * been dismissed.
     */
    private static final LinkedList<QueuedSnackbar> queue = new LinkedList<>();

    public enum MessageType {
        NORMAL_MESSAGE,
        HIGHLIGHT_MESSAGE,
        ERROR
    }

    /**
     * A message to be shown in a snackbar, with its type and duration.
     */
    public static final class Message2 {
        private final String message;
        private final MessageType type;
        private final int duration;

        public Message2(String message, SnackbarQueue.MessageType type, int duration) {
            super();
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(type, "type");
            this.message = message;
            this.type = type;
            this.duration = duration;
        }

        public final String getMessage() {
            return message;
        }

        public final SnackbarQueue.MessageType getType() {
            return type;
        }

        public final int getDuration() {
            return duration;
        }

        /**
         * Replaces each argument whose bit is set in mask: bit 1 gives an empty message, bit 2
         * NORMAL_MESSAGE and bit 4 DURATION_LONG; the marker is ignored. With mask 6, only message
         * is taken from the arguments and the duration becomes 0.
         */
        public Message2(String message, SnackbarQueue.MessageType type, int duration, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? "" : message, (mask & 2) != 0 ? SnackbarQueue.MessageType.NORMAL_MESSAGE : type, (mask & 4) != 0 ? SnackbarQueue.INSTANCE.getLongDuration() : duration);
        }
    }

    public static final class QueuedSnackbar {

        private final Snackbar snackbar;

        public QueuedSnackbar(Snackbar snackbar) {
            super();
            Intrinsics.checkNotNullParameter(snackbar, "snackbarCustom");
            this.snackbar = snackbar;
        }

        public final Snackbar getSnackbar() {
            return snackbar;
        }

        public final void onDisplayed(long timeStamp) {

        }


        public final void dismiss() {
            SnackbarQueue.enqueue(SnackbarQueue.INSTANCE, this);
        }
    }

    private SnackbarQueue() {
    }

    /**
     * Ignores its argument and returns the static list itself, so the dismissal callback edits the
     * shared queue.
     */
    public static final LinkedList getQueue(SnackbarQueue $this) {
        return queue;
    }

    public static final void enqueue(SnackbarQueue $this, QueuedSnackbar snack) {
        $this.enqueueInternal(snack);
    }

    private final void enqueueInternal(QueuedSnackbar snack) {
        QueuedSnackbar last = CollectionsKt.lastOrNull(queue);
        queue.add(snack);
        // Nothing was queued before, so show this one right away
        if (last == null) {
            snack.getSnackbar().show();
        }
    }

    public final int getIndefiniteDuration() {
        return DURATION_INDEFINITE;
    }

    public final int getLongDuration() {
        return DURATION_LONG;
    }

    public final QueuedSnackbar make(View anchor, CharSequence text, int duration, SnackbarQueue.MessageType type) {
        Intrinsics.checkNotNullParameter(anchor, "anchor");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(type, "type");

        final Snackbar snackbar = Snackbar.make(anchor, text, duration);
        Intrinsics.checkNotNullExpressionValue(snackbar, "SnackbarCustom.make(anchor, text, duration)");
        int background;
        // Picks by ordinal, so the cases follow MessageType's declaration order (0 NORMAL_MESSAGE,
        // 1 HIGHLIGHT_MESSAGE, 2 ERROR); reordering the enum would swap backgrounds.
        switch (type.ordinal()) {
            case 0:
                background = R.drawable.snackbar_message_normal_background;
                break;
            case 1:
                background = R.drawable.snackbar_message_highlight_background;
                break;
            case 2:
                background = R.drawable.snackbar_error_background;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        int foreground;
        // Normal and highlight messages share one action colour attribute; only errors use their
        // own.
        switch (type.ordinal()) {
            case 0:
                foreground = R.attr.snackbar_message_foreground;
                break;
            case 1:
                foreground = R.attr.snackbar_message_foreground;
                break;
            case 2:
                foreground = R.attr.snackbar_error_foreground;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        snackbar.getView().setBackgroundResource(background);
        // Every type takes its text colour from the same theme attribute, with 0xFFFFFF passed as
        // the fallback value.
        snackbar.setTextColor(ViewUtils.INSTANCE.getThemeColor(anchor.getContext(), R.attr.snackbar_message_text_light_color, 0xFFFFFF));
        snackbar.setActionTextColor(ViewUtils.INSTANCE.getThemeColor(anchor.getContext(), foreground, 0xFFFFFF));

        QueuedSnackbar queuedSnackbar = new QueuedSnackbar(snackbar);
        // Attached before the wrapper is returned, so the callback is in place before enqueue can
        // show the snackbar.
        snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            // Dismissed: drop this snackbar from the queue and show the next one
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // QueuedSnackbar does not override equals, so this removes this exact wrapper
                // wherever it sits; then the new head, if any, is shown.
                getQueue(INSTANCE).remove(queuedSnackbar);
                QueuedSnackbar next = (QueuedSnackbar) CollectionsKt.firstOrNull(getQueue(INSTANCE));
                if (next != null) {
                    BaseTransientBottomBar bar = next.getSnackbar();
                    if (bar != null) {
                        bar.show();
                    }
                }

            }

            // Shown
            @Override
            public void onShown(Snackbar transientBottomBar) {
                // Passes the current time to the tail of the queue, which is the snackbar on
                // screen only when it is the sole entry.
                QueuedSnackbar first = (QueuedSnackbar) CollectionsKt.lastOrNull(getQueue(INSTANCE));
                if (first != null) {
                    first.onDisplayed(System.currentTimeMillis());
                }
            }
        });
        return queuedSnackbar;
    }
}
