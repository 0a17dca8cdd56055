/*
 * Shows the message threads of one backup during restore browsing, with ThreadsListFragment as
 * presenter. initPresenterDependencies reuses the presenter kept in the presenters holder unless
 * it is missing or reports a change of destination, archive or backup id, and gives it a fresh
 * navigator either way. onViewCreated builds the list, with the presenter also acting as item
 * filter and thumbnail host for ThreadsAdapter, and only then tells the presenter the view is
 * ready; requestData starts a load. Both calls hand the presenter a new RxPermissions for the host
 * activity and the content resolver, while the ThreadsView methods render loading state and each
 * batch of threads.
 */
package com.ralrorel.mobile.ui2.files.restore.messages;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.ui2.BaseListFragment;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.Styled;
import com.ralrorel.mobile.ui2.TitleHost;
import com.ralrorel.mobile.ui2.Titled;
import com.ralrorel.mobile.ui2.files.ItemFilter;
import com.ralrorel.mobile.ui2.calendars.BaseRestoreBrowseFragment;
import com.ralrorel.mobile.ui2.media.sort.ThumbnailHost;
import com.ralrorel.mobile.ui2.messages.MessageThreadItem;
import com.ralrorel.mobile.ui2.messages.ThreadsListFragment;
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ThreadsViewFragment extends BaseRestoreBrowseFragment<ThreadsListFragment, ThreadsView, HasMorePages, MessageThreadItem>
        implements ThreadsView, Titled, Styled {

    public static final Companion factory = new Companion();
    private HashMap _$_findViewCache;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates without attaching; the fragment framework adds the returned view to the
        // container.
        return layoutInflater.inflate(R.layout.fragment_threads_list, viewGroup, false);
    }

    @Override
    public void requestData(boolean z) {
        // The base request runs first, then the presenter loads threads with the same flag. A
        // fragment not attached to an activity gets a NullPointerException here and the presenter
        // loads nothing.
        super.requestData(z);
        ThreadsListFragment presenter = getPresenter();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            com.tbruyelle.rxpermissions2.RxPermissions permissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
            ContentResolver contentResolver = getContext().getContentResolver();
            presenter.loadThreads(z, permissions, contentResolver);
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Context context = getContext();
        setupRecyclerView(new LinearLayoutManager(context));
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY, which draws the scrollbar over the list content.
        getRecyclerView().setScrollBarStyle(0);
        // Passes the no-op ThreadsReadyCallback, so any effect comes from runWithDestination
        // itself.
        getPresenter().runWithDestination(ThreadsReadyCallback.INSTANCE);
        Context context2 = getContext();
        // The presenter is passed twice, once as the adapter's item filter and once as its
        // thumbnail host.
        ItemFilter presenter = getPresenter();
        ItemClickHandler clickHandler = new ItemClickHandler();
        ThumbnailHost glideHolder = getPresenter();
        setAdapter(
                new ThreadsAdapter(context2, presenter,
                                   clickHandler,
                                   glideHolder));
        // No footer item is set here, so showLoading later passes whatever footer the adapter
        // holds, null unless set elsewhere.
        getAdapter().setFooterItem(null);
        getRecyclerView().setAdapter(getAdapter());
        RecyclerView recyclerView = getRecyclerView();
        Context context3 = getContext();
        // The dimensions, color attribute and view ids are passed as resource ids for the
        // decoration to resolve.
        recyclerView.addItemDecoration(new InsetDividerDecoration(context3,
                                                  R.dimen.di_list_space,
                                                  R.attr.themedDividerColor,
                                                  R.dimen.divider_height,
                                                  R.id.texts_frame,
                                                  R.id.texts_frame));
        ThreadsListFragment presenter2 = getPresenter();
        // Runs after the adapter is attached, since showNextItems reads getAdapter() when items
        // arrive. A missing activity throws here just as in requestData.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            com.tbruyelle.rxpermissions2.RxPermissions permissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
            ContentResolver contentResolver = getContext().getContentResolver();
            presenter2.onViewReady(bundle, permissions, contentResolver);
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    public void showLoadingFinished() {
        timber.log.Timber.v("onFinishGet");
        // Finishing uses the flags of the default title style.
        baseFinishGet(TitleHost.defaultStyle.getFlags());
    }

    @Override
    public void showNextItems(List<MessageThreadItem> list) {
        // The second log adds the current row count to the batch size before setData runs: 20 rows
        // and a batch of 10 log "Loading:30".
        timber.log.Timber.v("onNextItems: %s", Integer.valueOf(list.size()));
        timber.log.Timber.v("Loading:" + (getAdapter().getItemCount() + list.size()));
        setData(list, null);
        // The title is refreshed after every batch of data.
        TitleHost titleHolder = this.titleHolder;
        titleHolder.updateTitle();
    }

    @Override
    public void showLoading() {
        timber.log.Timber.v("onStartGet");
        startLoading(getAdapter().getFooterItem());
    }

    @Override
    public void scheduleRefresh() {
        View view = getView();
        // Without a view, for example after onDestroyView, nothing is scheduled. Otherwise the
        // title update runs later on the UI thread, after the current message finishes.
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public final void run() {
                    titleHolder.updateTitle();
                }
            });
        }
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.fragment_threads_list_title);
    }

    @Override
    public void initPresenterDependencies() {
        // Presenters are kept in the holder under "ThreadsListPresenter", so a recreated fragment
        // with the same destination, archive and backup ids reuses the existing presenter and its
        // state. A change in any id builds and registers a new one.
        ThreadsListFragment presenter = (ThreadsListFragment) getPresentersHolder().findPresenter("ThreadsListPresenter");
        if (presenter == null || presenter.hasChanged(getDiId(), getArchiveId(), getBackupId())) {
            ThreadsListFragment.Factory companion = ThreadsListFragment.Factory;
            String destinationId = getDiId();
            String archiveId = getArchiveId();
            long sliceId = getBackupId();
            presenter = companion.newInstance(destinationId, archiveId, sliceId);
            getPresentersHolder().add(presenter);
        }
        // The navigator is set on reused presenters too, so it refers to this fragment's current
        // context and navigation.
        presenter.setNavigator(getNavigation().create(DesktopNavigator.class, getContext(), getFragmentNavigation()));
        setPresenter(presenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    private final class ItemClickHandler extends Lambda implements Function2 {
        ItemClickHandler() {
            super(2);
        }

        public final void handleClick(ClickType clickType, MessageThreadItem threadsListItem) {
            // Only CLICK and LONG_CLICK reach the presenter; any other ClickType is ignored.
            switch (clickType) {
                case CLICK:
                    ThreadsViewFragment.this.getPresenter().onItemClick(threadsListItem);
                    return;
                case LONG_CLICK:
                    ThreadsViewFragment.this.getPresenter().onItemLongClick(threadsListItem);
                    return;
                default:
                    return;
            }
        }

        @Override
        public Object invoke(Object o1, Object o2) {
            handleClick((ClickType) o1, (MessageThreadItem) o2);
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The three ids go under "di_id", "archive_id" and "slice_id".
         */
        public final ThreadsViewFragment newInstance(String destinationId, String archiveId, long sliceId) {
            ThreadsViewFragment f = new ThreadsViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("di_id", destinationId);
            bundle.putString("archive_id", archiveId);
            bundle.putLong("slice_id", sliceId);
            f.setArguments(bundle);
            return f;
        }
    }
}
