/*
 * Presents a list of account-provider entries. When its view is created, the fragment sets up a
 * linear RecyclerView with an AccountProviderAdapter, sends item clicks to the presenter and asks
 * the presenter to refresh. The presenter then drives the screen through the view interface,
 * calling showProgress and hideProgress around loading and showItems with the entries. The
 * fragment also answers layout queries from the title and expandable-list hosts with fixed or
 * stored values. Instances come from newInstance, which stores a destination id under the "di_id"
 * argument key.
 */
package com.ralrorel.mobile.ui2.accountprovider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.BaseListFragment;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ExpandableList;
import com.ralrorel.mobile.ui2.TitleHost;
import com.ralrorel.mobile.ui2.Titled;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AccountProvidersFragment extends BaseListFragment<AccountProviderPresenter,
        AccountProviderView, HasMorePages, AccountProviderItem>
        implements AccountProviderView, Titled, ExpandableList {

    public static final Companion companion = new Companion(null);

    @Override
    public String getTitle() {

        // Read from resources on every call, so the fragment must be attached to a context.
        return getContext().getString(R.string.fragment_account_provider_title);
    }

    @Override
    public void showItems(List<AccountProviderItem> accountProviderListItems) {
        // Keeps the adapter's current footer, which onViewCreated sets to null, so the list shows
        // only the given items.
        setData(accountProviderListItems, getAdapter().getFooterItem());
    }

    @Override
    public boolean isExpandable() {
        return fullscreen;
    }

    @Override
    public void requestData(boolean loadMore) {
    }

    @Override
    public int getLevel() {
        return pageIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_provider, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView(new LinearLayoutManager(getContext()));

        // The progress views are looked up here, before refresh runs. showProgress and
        // hideProgress use them without null checks and may be called once refresh starts.
        View progressBackground = view.findViewById(R.id.progress_background);
        background = progressBackground;
        View progressView = view.findViewById(R.id.progress);
        progressBar = (ProgressBar) progressView;

        setAdapter(new AccountProviderAdapter(getContext(),
                new Function2<ClickType, AccountProviderItem, Unit>() {

                    @Override
                    public Unit invoke(ClickType clickType, AccountProviderItem accountProviderListItem) {
                        // Only plain clicks reach the presenter; long clicks and other click types
                        // are ignored.
                        switch (clickType) {

                            case CLICK:
                                getPresenter().onItemClick(accountProviderListItem);

                                break;
                        }
                        return Unit.INSTANCE;
                    }
                }));
        // The footer is cleared before the adapter is attached to the recycler view, so no footer
        // row is shown.
        getAdapter().setFooterItem(null);
        getRecyclerView().setAdapter(getAdapter());

        // Called last, once the adapter and progress views exist, because the presenter answers
        // through showProgress, hideProgress and showItems.
        getPresenter().refresh();
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    private ProgressBar progressBar;

    private View background;

    /**
     * May be null; clearViewCache checks for that before clearing it.
     */
    private HashMap viewCache;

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
    public int getPosition() {
        return badgeCount;
    }

    private int pageIndex;

    private int badgeCount;

    @Override
    public boolean isExpanded() {
        return fullscreen;
    }

    @Override
    public boolean isFlat() {
        return expanded;
    }

    @Override
    public void hideProgress() {
        // Ends the base fragment's loading state with the default title style flags, then
        // refreshes the host title before hiding the overlay.
        baseFinishGet(TitleHost.defaultStyle.getFlags());
        getTitleHolder().setTitle();

        background.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {

        background.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Also marks the list as loading through the base class, passing the current footer item.
        startLoading(getAdapter().getFooterItem());
    }

    @Override
    public void initPresenterDependencies() {
        // The presenter is built for the fragment's destination id and given a settings navigator
        // before it is handed to the base fragment.
        final AccountProviderPresenter accountProviderPresenter = AccountProviderPresenter.Companion.newInstance(getDiId());
        accountProviderPresenter.setNavigator(getNavigation().create(SettingsNavigator.class, getContext(), getFragmentNavigation()));
        setPresenter(accountProviderPresenter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base class has torn down the view, so cached views are dropped along with
        // it.
        clearViewCache();
    }

    /** No first item: the list has no footer (BaseListFragment's initialItem). */
    public AccountProvidersFragment() {
        super(null);
    }

    /** The companion's factory as a static method, for the Kotlin callers. */
    public static AccountProvidersFragment newInstance(String destinationId) {
        return companion.newInstance(destinationId);
    }

    public static final class Companion {

        public final AccountProvidersFragment newInstance(String destinationId) {
            final AccountProvidersFragment fragment = new AccountProvidersFragment();
            final Bundle bundle = new Bundle();
            // The destination id is stored under "di_id" in the arguments bundle, which Android
            // keeps when it recreates the fragment.
            bundle.putString("di_id", destinationId);
            fragment.setArguments(bundle);

            return fragment;

        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
