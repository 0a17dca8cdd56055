/*
 * Shows the notification settings as a list of checkable rows. When its view is created, the
 * fragment builds a linear RecyclerView with a SettingsAdapter and routes row clicks and check
 * clicks to the presenter. It then asks the presenter to load the settings, which come back
 * through showItems. The presenter is looked up by tag in the shared presenters holder and is
 * created and registered only when none is found, so a recreated view reuses it. The other
 * overrides answer host queries about title, style and expansion with fixed or stored values.
 */
package com.ralrorel.mobile.ui2.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.BaseListFragment;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ExpandableList;
import com.ralrorel.mobile.ui2.Presenter;
import com.ralrorel.mobile.ui2.Styled;
import com.ralrorel.mobile.ui2.Titled;
import com.ralrorel.mobile.ui2.TreeStyle;
import com.ralrorel.mobile.ui2.settings2.SettingsAdapter;
import com.ralrorel.mobile.ui2.settings2.SettingsListItem;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NotificationsSettingsFragment
        extends BaseListFragment<NotificationsPresenter, NotificationsView, HasMorePages, SettingsListItem>
        implements NotificationsView,
        Titled, ExpandableList, Styled {
    public NotificationsSettingsFragment() {
        super(null);
    }


    /**
     * The title string is resolved on first use and then cached, so the fragment must be attached
     * when getTitle is first called.
     */
    private final Lazy<String> titleLazy = LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            return getString(R.string.fragment_notifications_settings_title);
        }
    });

    @Override
    public String getTitle() {
        return titleLazy.getValue();
    }

    @Override
    public boolean isExpandable() {
        return fullscreen;
    }

    @Override
    public void requestData(boolean loadMore) {
        // Only logs; the list is filled by loadSettings, not by paging requests.
        timber.log.Timber.v("updateList");
    }

    @Override
    public int getLevel() {
        return pageIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications_settings, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView(new LinearLayoutManager(getContext()));
        // Plain clicks and check-box clicks go to separate presenter methods; other click types
        // are ignored.
        setAdapter(new SettingsAdapter(getContext(),
                new Function2<ClickType, SettingsListItem, Unit>() {
                    @Override
                    public Unit invoke(ClickType clickType, SettingsListItem settingsListItem) {
                        switch (clickType) {
                            case CLICK:
                                getPresenter().onItemClicked(settingsListItem);
                                break;
                            case CHECK_CLICK:
                                getPresenter().onCheckClicked(settingsListItem);
                                break;
                        }
                        return Unit.INSTANCE;
                    }
                }));
        // The footer is cleared so the list shows only settings rows.
        getAdapter().setFooterItem(null);
        getRecyclerView().setAdapter(getAdapter());
        // With nested scrolling off, the list does not take part in nested scrolling with an
        // enclosing scrolling parent.
        getRecyclerView().setNestedScrollingEnabled(false);
        // The default animator makes row inserts, removals and changes animate.
        getRecyclerView().setItemAnimator(new DefaultItemAnimator());

        // Called last, once the adapter is attached, because the presenter answers through
        // showItems, which hands the rows to that adapter.
        getPresenter().loadSettings(savedInstanceState);
    }

    @Override
    public void showItems(List<SettingsListItem> settingsListItems) {
        setData(settingsListItems, getAdapter().getFooterItem());
    }

    private final boolean fullscreen = true;

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public ExpandableList.ExpandMode getExpandMode() {
        return ExpandableList.ExpandMode.COLLAPSE;
    }

    private boolean expanded;

    @Override
    public boolean isExpanded() {
        return fullscreen;
    }


    private int pageIndex;

    @Override
    public int getPosition() {
        return badgeCount;
    }

    private int badgeCount;

    @Override
    public boolean isFlat() {
        return expanded;
    }

    @Override
    public void initPresenterDependencies() {
        Presenter presenter = getPresentersHolder().findPresenter("NotificationsPresenter");
        // The instanceof check gives null both when nothing is stored under the tag and when
        // another presenter type is. Either case leads to a new presenter.
        NotificationsPresenter notificationsPresenter = presenter instanceof NotificationsPresenter
                ? (NotificationsPresenter) presenter : null;
        if (notificationsPresenter == null) {
            notificationsPresenter = new NotificationsPresenter();
            getPresentersHolder().addPresenter(notificationsPresenter);
        }
        // The navigator is set on every call, including for a reused presenter, so it always
        // points at this fragment's navigation.
        notificationsPresenter.setNavigator(getNavigation().create(SettingsNavigator.class, getContext(), getFragmentNavigation()));
        setPresenter(notificationsPresenter);
    }

    @Override
    public TreeStyle getStyle() {
        return displayMode;
    }

    private final TreeStyle displayMode = TreeStyle.REGULAR;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    private HashMap viewCache;

    public final static Companion Companion = new Companion(null);

    public final static class Companion {
        private Companion() {
        }

        public final NotificationsSettingsFragment newInstance() {
            // The arguments bundle stays empty; this fragment takes no parameters.
            NotificationsSettingsFragment fragment = new NotificationsSettingsFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
