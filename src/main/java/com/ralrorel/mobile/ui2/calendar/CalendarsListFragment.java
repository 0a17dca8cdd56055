/*
 * Lists calendars from one archive slice, identified by a destination id, archive id and slice id
 * passed as arguments. It gets a presenter from the shared presenters holder, builds a
 * CalendarsListAdapter that uses the presenter as its selection filter and forwards clicks and
 * long clicks to it, then asks the presenter to load the list. The presenter drives the view back
 * through showLoading2, showItems, hideLoading2 and showTitle, which update the loading state, the
 * adapter's data and the title.
 */
package com.ralrorel.mobile.ui2.calendar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.ui2.BaseListFragment;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.Styled;
import com.ralrorel.mobile.ui2.TitleHost;
import com.ralrorel.mobile.ui2.Titled;
import com.ralrorel.mobile.ui2.calendars.BaseRestoreBrowseFragment;
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CalendarsListFragment extends BaseRestoreBrowseFragment<CalendarsListPresenter, CalendarsListView, HasMorePages, CalendarsListItem> implements CalendarsListView, Titled, Styled {
    public static final Factory FACTORY = new Factory(null);

    private HashMap _$_findViewCache;

    public static final class Factory {
        private Factory() {
        }

        /**
         * Arguments go in a Bundle rather than constructor parameters so they survive when Android
         * recreates the fragment through its no-argument constructor.
         */
        public final CalendarsListFragment newInstance(String destinationId, String archiveId, long j) {
            Intrinsics.checkParameterIsNotNull(destinationId, "destinationId");
            Intrinsics.checkParameterIsNotNull(archiveId, "archiveId");
            CalendarsListFragment calendarsListFragment = new CalendarsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("di_id", destinationId);
            bundle.putString("archive_id", archiveId);
            bundle.putLong("slice_id", j);
            calendarsListFragment.setArguments(bundle);
            return calendarsListFragment;
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Returns the fragment's title host; the Runnable posted in showTitle reaches the title host
     * through this.
     */
    public static final TitleHost getPresenterHolder(CalendarsListFragment fragment) {
        return fragment.getTitleHost();
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_calendars_list, viewGroup, false);
    }

    @Override
    public void requestData(boolean z) {
        super.requestData(z);
        getPresenter().updateRestoreState(z);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        initRecyclerView(new LinearLayoutManager(getContext()));
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY, which draws scrollbars over the content without
        // adding padding.
        getRecyclerView().setScrollBarStyle(0);
        setAdapter(new CalendarsListAdapter(getContext(), getPresenter(), new Function2<ClickType, CalendarsListItem, Unit>() {
            @Override
            public Unit invoke(ClickType clickType, CalendarsListItem calendarsListItem) {
                handleClick(clickType, calendarsListItem);
                return Unit.INSTANCE;
            }

            public final void handleClick(ClickType clickType, CalendarsListItem calendarsListItem) {
                Intrinsics.checkParameterIsNotNull(clickType, "clickType");
                Intrinsics.checkParameterIsNotNull(calendarsListItem, "calendarsListItem");
                // The switch map turns the ordinal into 1 for CLICK and 2 for LONG_CLICK; any
                // other click type maps to 0 and is ignored.
                int i2 = ClickTypeSwitchMap.$EnumSwitchMapping$0[clickType.ordinal()];
                if (i2 == 1) {
                    CalendarsListFragment.this.getPresenter().onItemClick(calendarsListItem);
                } else if (i2 != 2) {
                } else {
                    CalendarsListFragment.this.getPresenter().onItemLongClick(calendarsListItem);
                }
            }
        }));
        // Clears the footer before the adapter is attached; showLoading2 later passes whatever
        // footer item the adapter holds to startLoading.
        getAdapter().setFooterItem(null);
        getRecyclerView().setAdapter(getAdapter());
        getRecyclerView().addItemDecoration(new InsetDividerDecoration(getContext(), R.dimen.di_list_space, R.attr.themedDividerColor, R.dimen.divider_height, R.id.name, R.id.name));
        // Loading starts last, after the adapter and divider are in place, so items the presenter
        // delivers through showItems have an adapter to go into; the saved state bundle is handed
        // over as is.
        getPresenter().reloadList(bundle);
    }

    @Override
    public void hideLoading2() {
        Timber.v("onFinishGet", new Object[0]);
        stopLoading();
    }

    @Override
    public void showItems(List<CalendarsListItem> contactsListItems) {
        Intrinsics.checkParameterIsNotNull(contactsListItems, "contactsListItems");
        Timber.v("onNextItems: %s", Integer.valueOf(contactsListItems.size()));
        // Replaces the adapter's data with the new list, then refreshes the title because the list
        // has changed.
        setData(contactsListItems, null);
        getTitleHost().updateTitle();
    }

    @Override
    public void showLoading2() {
        Timber.v("onStartGet", new Object[0]);
        startLoading(getAdapter().getFooterItem());
    }

    @Override
    public void showTitle() {
        View view = getView();
        if (view != null) {
            // Posting defers the title update to the view's message queue, after the current pass;
            // with no view yet, or after it is destroyed, nothing happens.
            view.post(new Runnable() {
                @Override
                public final void run() {
                    CalendarsListFragment.getPresenterHolder(CalendarsListFragment.this).updateTitle();
                }
            });
        }
    }

    @Override
    public String getTitle() {
        String string = getContext().getString(R.string.fragment_calendars_list_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri…ent_calendars_list_title)");
        return string;
    }

    @Override
    public void initPresenterDependencies() {
        CalendarsListPresenter calendarsListPresenter = (CalendarsListPresenter) getPresentersHolder().findPresenter("CalendarsListPresenter");
        // A cached presenter is reused only if it still matches the current destination, archive
        // and slice ids; otherwise a new one is created and registered in the holder.
        if (calendarsListPresenter == null || calendarsListPresenter.hasChanged(getDiId(), getArchiveId(), getSliceId())) {
            calendarsListPresenter = CalendarsListPresenter.FACTORY.create(getDiId(), getArchiveId(), getSliceId());
            getPresentersHolder().addPresenter(calendarsListPresenter);
        }
        // The navigator is set on every call, whether the presenter is reused or new, so it uses
        // this fragment's current context and fragment navigation.
        calendarsListPresenter.setNavigator(getNavigation().create(DesktopNavigator.class, getContext(), getFragmentNavigation()));
        setPresenter(calendarsListPresenter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        // The cache may never have been created, so a null map is skipped.
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
