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
        return layoutInflater.inflate(R.layout.fragment_threads_list, viewGroup, false);
    }

    @Override
    public void requestData(boolean z) {
        super.requestData(z);
        ThreadsListFragment presenter = getPresenter();
        FragmentActivity activity = B3();
        if (activity != null) {
            com.tbruyelle.rxpermissions2.RxPermissions permissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
            ContentResolver contentResolver = I3().getContentResolver();
            presenter.loadThreads(z, permissions, contentResolver);
            return;
        }
        Intrinsics.l();
        throw null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Context context = I3();
        BaseListFragment.initRecyclerView$default(this, new LinearLayoutManager(context), null, 2, null);
        getRecyclerView().setScrollBarStyle(0);
        getPresenter().runWithDestination(ThreadsReadyCallback.INSTANCE);
        Context context2 = I3();
        ItemFilter presenter = getPresenter();
        ItemClickHandler clickHandler = new ItemClickHandler();
        ThumbnailHost glideHolder = getPresenter();
        setAdapter(
                new ThreadsAdapter(context2, presenter,
                                   clickHandler,
                                   glideHolder));
        getAdapter().setFooterItem(null);
        getRecyclerView().setAdapter(getAdapter());
        RecyclerView recyclerView = getRecyclerView();
        Context context3 = I3();
        recyclerView.k(new InsetDividerDecoration(context3,
                                                  R.dimen.di_list_space,
                                                  R.attr.themedDividerColor,
                                                  R.dimen.divider_height,
                                                  R.id.texts_frame,
                                                  R.id.texts_frame));
        ThreadsListFragment presenter2 = getPresenter();
        FragmentActivity activity = B3();
        if (activity != null) {
            com.tbruyelle.rxpermissions2.RxPermissions permissions = new com.tbruyelle.rxpermissions2.RxPermissions(activity);
            ContentResolver contentResolver = I3().getContentResolver();
            presenter2.refreshListWithPermissions(bundle, permissions, contentResolver);
            return;
        }
        Intrinsics.l();
        throw null;
    }

    @Override
    public void showLoadingFinished() {
        timber.log.Timber.v("onFinishGet");
        BaseListFragment.finishLoading$default(this, 0, 1, null);
    }

    @Override
    public void showNextItems(List<MessageThreadItem> list) {
        timber.log.Timber.v("onNextItems: %s", Integer.valueOf(list.size()));
        timber.log.Timber.v("Loading:" + (getAdapter().g() + list.size()));
        setData(list, null);
        TitleHost titleHolder = getTitleHolder();
        TitleHost.DefaultImpls.updateTitle$default(titleHolder, 0, 1, null);
    }

    @Override
    public void showLoading() {
        timber.log.Timber.v("onStartGet");
        startLoading(getAdapter().isListEmpty());
    }

    @Override
    public void scheduleRefresh() {
        View view = f4();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public final void run() {
                    TitleHost.DefaultImpls.updateTitle$default(getTitleHolder(), 0, 1, null);
                }
            });
        }
    }

    @Override
    public String getTitle() {
        String string = I3().getString(R.string.fragment_threads_list_title);
        return string;
    }

    @Override
    public void injectPresenter() {
        ThreadsListFragment presenter = (ThreadsListFragment) getPresentersHolder().findByTag("ThreadsListPresenter");
        if (presenter == null || presenter.hasOtherArguments(getDestinationId(), getArchiveId(), getSliceId())) {
            ThreadsListFragment.Factory companion = ThreadsListFragment.Factory;
            String destinationId = getDestinationId();
            String archiveId = getArchiveId();
            long sliceId = getSliceId();
            presenter = companion.newInstance(destinationId, archiveId, sliceId);
            getPresentersHolder().add(presenter);
        }
        presenter.setNavigator(getNavigatorFactory().create(DesktopNavigator.class, I3(), getNavigationHost()));
        setPresenter(presenter);
    }

    @Override
    public void G4() {
        super.G4();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void _$_clearFindViewByIdCache() {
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

        public final ThreadsViewFragment newInstance(String destinationId, String archiveId, long sliceId) {
            ThreadsViewFragment f = new ThreadsViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("di_id", destinationId);
            bundle.putString("archive_id", archiveId);
            bundle.putLong("slice_id", sliceId);
            f.F5(bundle);
            return f;
        }
    }
}
