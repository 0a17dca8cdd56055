/*
 * Lists the items of one repository object inside an archive slice. The factory packs the ids and
 * display name into fragment arguments. initPresenterDependencies reuses a held
 * DesktopListPresenter while it targets the same ids, or else creates and registers a new one.
 * onViewCreated wires the RecyclerView and DesktopListAdapter, then asks the presenter for data,
 * which answers through showListLoading, showItems and hideListLoading; clicks return to the
 * presenter through ItemEventHandler.
 */
package com.ralrorel.mobile.ui2.desktop.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.ui2.BaseListFragment;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.Styled;
import com.ralrorel.mobile.ui2.Titled;
import com.ralrorel.mobile.ui2.calendars.BaseRestoreBrowseFragment;
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class DesktopBrowseFragment extends BaseRestoreBrowseFragment<DesktopListPresenter, DesktopListView, HasMorePages, DesktopListItem> implements DesktopListView, Titled, Styled {
    public static final DesktopBrowseFactory companion = new DesktopBrowseFactory(null);

    public static final class DesktopBrowseFactory {

        /**
         * Stores each argument under a fixed key, and getTitle reads rep_object_name back. The
         * Credentials value goes in through putSerializable, so its type must be Serializable.
         */
        public final DesktopBrowseFragment newInstance(String name, Credentials repositoryObjectId, String destinationId, String archiveId, long sliceId) {
            DesktopBrowseFragment fragment = new DesktopBrowseFragment();
            Bundle bundle = new Bundle();
            bundle.putString("di_id", destinationId);
            bundle.putString("archive_id", archiveId);
            bundle.putLong("slice_id", sliceId);
            bundle.putSerializable("rep_object_id", repositoryObjectId);
            bundle.putString("rep_object_name", name);
            fragment.setArguments(bundle);
            return fragment;
        }

        private DesktopBrowseFactory() {
        }

        public DesktopBrowseFactory(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Set in onViewCreated and toggled by showListLoading and hideListLoading, so those two must
     * not run before the view exists.
     */
    public View progressView;

    private HashMap cachedViews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_desktop_browse, container, false);
    }

    /**
     * Runs the base request first, then passes the refresh flag on to the presenter so it can
     * update its restore state.
     */
    @Override
    public void requestData(boolean refresh) {
        super.requestData(refresh);
        getPresenter().updateRestoreState(refresh);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView(new LinearLayoutManager(getContext()));
        View progress = view.findViewById(R.id.progressView);
        this.progressView = progress;
        // The presenter serves as the adapter's selectedItemsHolder, and ItemEventHandler routes
        // row clicks back to it.
        setAdapter(new DesktopListAdapter(getContext(), getPresenter(), new ItemEventHandler()));
        getAdapter().setFooterItem(null);
        getRecyclerView().setAdapter(getAdapter());
        getRecyclerView().addItemDecoration(new InsetDividerDecoration(getContext(), R.dimen.di_list_space, R.attr.themedDividerColor,
                R.dimen.divider_height, R.id.texts_frame, R.id.texts_frame));
        // The list is requested only after the adapter and recycler view are set, so showItems has
        // an adapter to fill even if the presenter answers at once.
        getPresenter().refreshList();
    }

    /**
     * Adapts the Kotlin two-argument callback the adapter expects; invoke forwards to handle and
     * returns Unit, and the arity passed to Lambda is 2.
     */
    final class ItemEventHandler extends Lambda<Unit> implements Function2<ClickType, DesktopListItem, Unit> {

        ItemEventHandler() {
            super(2);
        }

        public final void handle(ClickType clickType, DesktopListItem desktopListItem) {
            // ClickType values other than CLICK and LONG_CLICK are ignored.
            switch (clickType) {
                case CLICK:
                    getPresenter().onItemClick(desktopListItem);
                    break;
                case LONG_CLICK:
                    getPresenter().onItemLongClick(desktopListItem);
                    break;
            }
        }

        @Override
        public Unit invoke(ClickType o, DesktopListItem desktopListItem) {
            handle(o, desktopListItem);
            return Unit.INSTANCE;
        }
    }

    /**
     * Ends the base loading state using the default style flags, then hides the central progress
     * view.
     */
    @Override
    public void hideListLoading() {
        baseFinishGet(com.ralrorel.mobile.ui2.TitleHost.defaultStyle.getFlags());
        View view = progressView;
        view.setVisibility(View.GONE);
    }

    @Override
    public void showItems(List<DesktopListItem> desktopListItems) {
        setData(desktopListItems, getAdapter().getFooterItem());
    }

    /**
     * The swipe-refresh spinner is switched off so only the central progress view shows while
     * loading.
     */
    @Override
    public void showListLoading() {
        startLoading(getAdapter().getFooterItem());
        getSwipeRefreshLayout().setRefreshing(false);
        View view = progressView;
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Falls back to an empty string when there are no arguments or no rep_object_name entry.
     */
    @Override
    public String getTitle() {
        String title;
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            String name = arguments.getString("rep_object_name");
            if (name != null) {
                title = name;
                return title;
            }
        }
        title = "";
        return title;
    }

    /**
     * A presenter held under the key DesktopListPresenter is reused only when isOtherDestination
     * reports false for the current object, destination, archive and backup ids; otherwise a new
     * one is created and added. The navigator is set on every call because it is built from this
     * fragment's context and navigation.
     */
    @Override
    public void initPresenterDependencies() {
        DesktopListPresenter presenter = (DesktopListPresenter) getPresentersHolder().find("DesktopListPresenter");
        if (presenter == null || presenter.isOtherDestination(getRepObjectId(), getDiId(), getArchiveId(), getBackupId())) {
            presenter = DesktopListPresenter.Companion.newInstance(getRepObjectId(), getDiId(), getArchiveId(), getBackupId());
            this.getPresentersHolder().add(presenter);
        }
        presenter.setNavigator(getNavigation().create(DesktopNavigator.class, getContext(), getFragmentNavigation()));
        this.setPresenter(presenter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Returns early when the cache map was never created.
     */
    @Override
    public void clearViewCache() {
        if (this.cachedViews == null) return;
        this.cachedViews.clear();
    }
}
