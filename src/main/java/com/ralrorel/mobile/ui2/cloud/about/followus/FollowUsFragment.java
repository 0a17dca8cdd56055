/*
 * Shows the follow-us screen as a list fragment. onViewCreated sets up a linear RecyclerView with
 * a FollowUsAdapter and a divider decoration, then asks the presenter to load items. The presenter
 * calls back through hideItems, showItems and showLoading to start loading, hand over the list,
 * and stop loading and refresh the title. Single clicks go to FollowUsPresenter.onItemClicked,
 * which navigates through the SettingsNavigator built in initPresenterDependencies. The constant
 * fields set in the constructor answer the ExpandableList, Styled and Titled queries from the
 * host.
 */
package com.ralrorel.mobile.ui2.cloud.about.followus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.BaseListFragment;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ExpandableList;
import com.ralrorel.mobile.ui2.Styled;
import com.ralrorel.mobile.ui2.TitleHost;
import com.ralrorel.mobile.ui2.Titled;
import com.ralrorel.mobile.ui2.TreeStyle;
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function2;

public final class FollowUsFragment extends BaseListFragment<FollowUsPresenter, FollowUsView, HasMorePages, FollowUsListItem> implements FollowUsView, Titled, ExpandableList, Styled {

    public static final Factory Companion = new Factory(null);
    /**
     * Holds the KProperty for title; getTitle reads index 0.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties;
    private HashMap viewCache7;
    /**
     * Resolved on the first getTitle call and cached after that.
     */
    private final kotlin.Lazy titleLazy;
    private final ExpandableList.ExpandMode collapseMode;
    private final boolean collapsible;
    /**
     * Starts false and changes only through setExpanded; isFlat reports it.
     */
    private boolean refreshing;
    private final TreeStyle visibilityMode;
    /**
     * Never assigned, so getLevel returns 0.
     */
    private int menuResId;
    /**
     * Never assigned, so getPosition returns 0.
     */
    private int pageIndex;
    private final boolean showsToolbar;

    static {
        kotlin.jvm.internal.PropertyReference1Impl titleProperty = new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(FollowUsFragment.class), "title", "getTitle()Ljava/lang/String;");
        kotlin.jvm.internal.Reflection.property1(titleProperty);
        delegatedProperties = new kotlin.reflect.KProperty[] { titleProperty };
    }

    public FollowUsFragment() {
        super(null);
        // getResources throws IllegalStateException if the fragment is not attached, so the title
        // must first be read while attached.
        this.titleLazy = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<String>() {
            @Override
            public final String invoke() {
                return FollowUsFragment.this.getResources().getString(R.string.fragment_follow_us_title);
            }
        });
        this.collapseMode = ExpandableList.ExpandMode.COLLAPSE;
        this.showsToolbar = true;
        this.collapsible = true;
        this.visibilityMode = TreeStyle.HIDDEN;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_follow_us, container, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026low_us, container, false)");
        return inflate;
    }

    @Override
    public boolean isExpandable() {
        return this.collapsible;
    }

    @Override
    public int getLevel() {
        return this.menuResId;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // setAdapter stores the adapter in the base fragment, and the getAdapter calls below read
        // it back, so it must come first.
        setupRecyclerView(new LinearLayoutManager(getContext()));
        setAdapter(new FollowUsAdapter(getContext(), new Function2() {
            public final void onItemClick(ClickType clickType, FollowUsListItem followUsListItem) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(clickType, "clickType");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(followUsListItem, "followUsListItem");
                // Only CLICK reaches the presenter; every other click type is ignored.
                switch (clickType) {
                    case CLICK:
                        FollowUsFragment.this.getPresenter().onItemClicked(followUsListItem);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                onItemClick((ClickType) obj, (FollowUsListItem) obj2);
                return kotlin.Unit.INSTANCE;
            }
        }));

        // With a null footer, the later setData and startLoading calls that pass getFooterItem
        // also pass null.
        getAdapter().setFooterItem(null);
        getRecyclerView().setAdapter(getAdapter());
        getRecyclerView().addItemDecoration(new InsetDividerDecoration(getContext(), R.dimen.di_list_space, R.attr.themedDividerColor, R.dimen.divider_height, R.id.texts_frame, R.id.texts_frame));

        // Runs last because the presenter's callbacks use getAdapter, which must already be set
        // and attached.
        getPresenter().loadItems();
    }

    @Override
    public void showLoading() {
        // Called last by loadItems: it ends the loading state and asks the host to refresh the
        // title.
        stopLoading();
        getTitleHost().refreshTitle();
    }

    @Override
    public void showItems(List<FollowUsListItem> items) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "items");
        // Passes the current footer through so that the data update leaves it unchanged.
        setData(items, getAdapter().getFooterItem());
    }

    @Override
    public void hideItems() {
        // Enters the loading state, keeping the current footer.
        startLoading(getAdapter().getFooterItem());
    }

    @Override
    public void requestData(boolean refresh) {

    }

    @Override
    public int getPosition() {
        return this.pageIndex;
    }

    @Override
    public void setExpanded(boolean z) {
        this.refreshing = z;
    }

    @Override
    public ExpandableList.ExpandMode getExpandMode() {
        return this.collapseMode;
    }

    @Override
    public boolean isExpanded() {
        return this.showsToolbar;
    }

    @Override
    public boolean isFlat() {
        return this.refreshing;
    }

    @Override
    public void initPresenterDependencies() {
        FollowUsPresenter newInstance = FollowUsPresenter.Companion.newInstance();
        newInstance.setNavigator(getNavigation().create(SettingsNavigator.class, getContext(), getFragmentNavigation()));
        setPresenter(newInstance);
    }

    @Override
    public TreeStyle getStyle() {
        return this.visibilityMode;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache7;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public String getTitle() {
        kotlin.Lazy lazyTitle = this.titleLazy;
        kotlin.reflect.KProperty property = delegatedProperties[0];
        // The first call evaluates the lazy resource lookup; later calls return the cached string.
        return (String) lazyTitle.getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView so the base teardown finishes before the cache is
        // cleared.
        clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        public final FollowUsFragment newInstance() {
            FollowUsFragment followUsFragment = new FollowUsFragment();
            // Gives the fragment an empty arguments Bundle.
            followUsFragment.setArguments(new Bundle());
            return followUsFragment;
        }

        /**
         * Lets the static Companion field be built with a null marker while the no-argument
         * constructor stays private.
         */
        public Factory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
