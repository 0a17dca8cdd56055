/*
 * Drives the feedback screen. It loads the account e-mail from the settings interactor's
 * destinations, keeps the list of attached image URIs in step with the view, and sends feedback
 * through a FeedbackSender. Background work is registered under SEND_TAG or
 * UPDATE_ACCOUNT_INFO_TAG, and whether a SEND_TAG task is active decides if the view shows the
 * form or the sending state. A CountDownLatch held in an AtomicReference, which is also handed to
 * the sender, records whether an exit confirmation is pending during a send. initialize loads the
 * e-mail and the attachment items, then shows the matching send state.
 */
package com.ralrorel.mobile.ui2.feedback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;

import com.ralrorel.mobile.App;
import com.ralrorel.mobile.feedback.FeedbackSender;
import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.MvpView;
import com.ralrorel.mobile.ui2.ViewStatePresenter;
import com.ralrorel.mobile.util.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FeedbackPresenter extends ViewStatePresenter<FeedbackView, SettingsNavigator> {
    public static final Companion Companion = new Companion(null);
    public FeedbackSender feedbackInteractor;
    private static final String SEND_TAG = "SEND_TAG";
    private static final String UPDATE_ACCOUNT_INFO_TAG = "UPDATE_ACCOUNT_INFO_TAG";
    /**
     * Null before any send and after a cancel. It holds count 0 while a send runs normally and
     * count 1 while the exit confirmation is shown. The sender receives this same reference, and
     * these methods replace the latch inside it.
     */
    private final AtomicReference<CountDownLatch> sendLatch = new AtomicReference<>();
    private String accountEmail;
    private boolean emailUnavailable;
    /**
     * List order gives item positions; addAttachment keeps entries unique.
     */
    private final LinkedList<Uri> attachedUris = new LinkedList<>();
    // Placeholder item that opens the image picker when clicked
    private final FeedbackListItem addItem = new FeedbackListItem(Integer.MAX_VALUE, null);
    private HashMap pendingRequests;

    public FeedbackPresenter() {
        setTag("FeedbackPresenter");
        // Dependencies are injected from the application component at construction.
        App.Companion.getComponent().inject(this);
    }

    private final void updateSendState() {
        if (hasActiveTask(SEND_TAG)) {
            getViewState().showSending();
        } else {
            getViewState().showForm();
        }
    }

    private final void showEmail(String email) {
        accountEmail = email;
        emailUnavailable = false;
        getViewState().showEmail(accountEmail);
    }

    private final boolean isValidEmail(CharSequence $this$isValidEmail) {
        // Empty input is rejected first; otherwise Patterns.EMAIL_ADDRESS must match the whole
        // sequence, not just a part of it.
        return $this$isValidEmail.length() > 0 && Patterns.EMAIL_ADDRESS.matcher($this$isValidEmail).matches();
    }

    private final void loadAccountEmail() {
        // Loading is shown even when a lookup is already running; that call then returns early and
        // leaves delivery to the running task.
        getViewState().showAccountLoading();
        if (hasActiveTask(UPDATE_ACCOUNT_INFO_TAG))
            return;
        Disposable disposable = getSettingsInteractor().getDestinations().map(AccountEmailMapper.INSTANCE).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public final void run() {
                        // The tag is removed on success or error, so a later call can start a new
                        // lookup.
                        removeAndDisposeTask(UPDATE_ACCOUNT_INFO_TAG);
                    }
                })
                .subscribe(new Consumer<Result<String>>() {
                    @Override
                    public final void accept(Result<String> result) {
                        onAccountEmailReceived(FeedbackPresenter.this, result.getValue());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        timber.log.Timber.e("Get account info " + throwable);
                        // An error is logged and reported as a null e-mail, so the view still
                        // receives showEmail.
                        onAccountEmailReceived(FeedbackPresenter.this, null);
                    }
                });
        addTaggedDisposable(UPDATE_ACCOUNT_INFO_TAG, disposable);
    }

    private final void loadFeedbackItems() {
        getViewState().showItemsLoading();
        final int collectionSizeOrDefault = CollectionsKt.collectionSizeOrDefault(attachedUris, 10);
        final Collection destination = new ArrayList(collectionSizeOrDefault);
        int i = 0;
        final Iterator iterator = attachedUris.iterator();
        while (iterator.hasNext()) {
            final Object item = iterator.next();
            // Positions run 0 to n-1 in list order.
            final int index = i++;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            final Uri uri = (Uri) item;
            destination.add(new FeedbackListItem(index, uri));
        }
        final List list = CollectionsKt.toMutableList(destination);
        // The placeholder is added only for one to three attachments. With 2 URIs the view gets
        // positions 0, 1 and the placeholder; with 0 or 4 it gets no placeholder. Its
        // Integer.MAX_VALUE position keeps it last.
        if (canAddMore() && !list.isEmpty() && list.size() < 4) {
            list.add(addItem);
        }
        getViewState().showItems(list);
        getViewState().hideItemsLoading();
    }

    public final void cancelSending() {
        // Disposing the task also triggers its doFinally. Dropping the latch means a later
        // onBackPressed sees no pending confirmation.
        removeAndDisposeTask(SEND_TAG);
        sendLatch.set(null);
        getViewState().showForm();
    }

    public final void releaseSendLatch() {
        final CountDownLatch latch = sendLatch.get();
        if (latch != null) {
            // Takes a pending confirmation latch from 1 to 0; a latch already at 0 stays at 0.
            latch.countDown();
        }
    }

    public final boolean isEmailAvailable() {
        return !emailUnavailable;
    }

    public final boolean isSending() {
        return hasActiveTask(SEND_TAG);
    }

    public final boolean isNotSending() {
        return !hasActiveTask(SEND_TAG);
    }

    public final void openImagePicker() {
        getViewState().showImagePicker();
    }

    public final void onItemChecked(FeedbackListItem feedbackListItem) {
        timber.log.Timber.v("onCheckClick " + feedbackListItem.getPosition() + ", " + feedbackListItem.getUri());
        // Ignored while sending, so attachments cannot change mid-send.
        if (hasActiveTask(SEND_TAG))
            return;
        // The placeholder (null URI) and unknown URIs are ignored; the view changes only after a
        // real removal.
        if (feedbackListItem.getUri() != null && attachedUris.remove(feedbackListItem.getUri())) {
            getViewState().removeItemView(feedbackListItem);
            // Removing the last attachment also removes the placeholder. Otherwise the placeholder
            // is sent again as a one-item list, so it comes back after going from four attachments
            // to three.
            if (attachedUris.isEmpty() && canAddMore()) {
                getViewState().removeItemView(addItem);
            } else if (canAddMore()) {
                getViewState().showItems(Collections.singletonList(addItem));
            }
        }
    }

    public final void onItemClicked(FeedbackListItem feedbackListItem) {
        timber.log.Timber.v("onClick " + feedbackListItem.getPosition() + ", " + feedbackListItem.getUri());
        if (hasActiveTask(SEND_TAG))
            return;
        // Only the placeholder opens the picker; taps on real images do nothing here.
        if (feedbackListItem.getUri() == null) {
            openImagePicker();
        }
    }

    public final void initialize() {
        loadAccountEmail();
        loadFeedbackItems();
        updateSendState();
    }

    public final void sendFeedback(String feedbackEmail, String feedbackText) {
        timber.log.Timber.v("onSend " + feedbackText);
        // The e-mail is checked before the text, so an empty form reports only the e-mail error.
        if (!isValidEmail(feedbackEmail)) {
            getViewState().showInvalidEmailError();
            return;
        }
        if (feedbackText.length() == 0) {
            getViewState().showEmptyTextError();
            return;
        }
        // A fresh latch with count 0 means no confirmation is pending when the send starts.
        sendLatch.set(new CountDownLatch(0));
        getViewState().showSending();
        // The sender gets a copy of the attachments, so later edits to attachedUris do not affect
        // this send.
        Disposable disposable = feedbackInteractor.sendFeedback(feedbackEmail,
                feedbackText, CollectionsKt.toList(attachedUris), sendLatch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public final void run() {
                        // Runs after completion, error or disposal: it unregisters SEND_TAG and
                        // returns the view to the form, after showSendComplete or showError on a
                        // normal finish.
                        removeAndDisposeTask(SEND_TAG);
                        getViewState().showForm();
                    }
                })
                .subscribe(new Action() {
                    @Override
                    public final void run() {
                        getViewState().showSendComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        MvpView viewState = getViewState();
                        MvpView.MvpViewDefaults.showError$default(viewState, throwable, null, 2, null);
                    }
                });
        // Registering under SEND_TAG is what makes isSending and hasActiveTask report a send in
        // progress.
        addTaggedDisposable(SEND_TAG, disposable);
    }

    public final void addAttachment(Context context, Uri uri) {
        // Duplicates are skipped, so each URI appears once and positions stay unique.
        if (attachedUris.contains(uri))
            return;
        if (attachedUris.add(uri)) {
            // The new item's position is its index, so the first attachment gets 0.
            final FeedbackListItem item = new FeedbackListItem(attachedUris.size() - 1, uri);
            List list;
            // Below four attachments the placeholder is sent again after the new item. Adding a
            // URI when three exist sends only the item and removes the placeholder.
            if (canAddMore() && attachedUris.size() < 4) {
                list = Arrays.asList(item, addItem);
            } else {
                getViewState().removeItemView(addItem);
                list = Collections.singletonList(item);
            }
            getViewState().showItems(list);
        }
    }

    public final void openGalleryPicker() {
        getNavigator().onSuccessSentFeedback();
    }

    @Override
    public void onRefreshRequested(boolean clear) {
        // A refresh without clear discards the attachments and cancels any send before delegating.
        if (!clear) {
            attachedUris.clear();
            removeAndDisposeTask(SEND_TAG);
        }
        super.onRefreshRequested(clear);
    }

    public final void requestStoragePermission() {
        getNavigator().openApplicationSettings2(2);
    }

    public final void startSending() {
        // Count 1 marks a pending exit confirmation, which onBackPressed and releaseSendLatch
        // check.
        sendLatch.set(new CountDownLatch(1));
        getViewState().showExitConfirmation();
    }

    public final boolean onBackPressed() {
        final CountDownLatch latch = sendLatch.get();
        // During a send, the first back press shows the confirmation and a second one while it is
        // pending cancels the send. Both return true. With no send and no pending latch it returns
        // false.
        if ((latch != null ? latch.getCount() : 0L) > 0L) {
            cancelSending();
            return true;
        } else if (hasActiveTask(SEND_TAG)) {
            startSending();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public final boolean canAddMore() {
        // Always true, so each canAddMore check above takes its true branch.
        return true;
    }

    @Override
    public void clearViewCache() {
        if (pendingRequests != null) {
            pendingRequests.clear();
        }
    }

    /** The companion's factory as a static method, for the Kotlin callers. */
    public static FeedbackPresenter newInstance() {
        return Companion.newInstance();
    }

    public static final class Companion {
        private Companion() {
        }

        public final FeedbackPresenter newInstance() {
            final FeedbackPresenter presenter = new FeedbackPresenter();
            // The presenter gets an empty argument Bundle before it is returned.
            presenter.setArguments(new Bundle());
            return presenter;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static entry through which the anonymous Rx callbacks reach the private showEmail. Even a
     * null e-mail clears emailUnavailable, so isEmailAvailable then returns true.
     */
    public static final void onAccountEmailReceived(FeedbackPresenter $this, String accountEmail) {
        $this.showEmail(accountEmail);
    }
}
