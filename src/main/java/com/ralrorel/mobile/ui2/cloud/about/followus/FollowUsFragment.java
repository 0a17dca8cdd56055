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

import kotlin.y.c.p;

public final class FollowUsFragment extends BaseListFragment<FollowUsPresenter, FollowUsView, HasMorePages, FollowUsListItem> implements FollowUsView, Titled, ExpandableList, Styled {

    public static final Factory Companion = new Factory(null);
    static final kotlin.d0.g_2[] delegatedProperties;
    private HashMap viewCache7;
    private final kotlin.f_2 titleLazy;
    private final ExpandableList.ExpandMode collapseMode;
    private final boolean collapsible;
    private boolean refreshing;
    private final TreeStyle visibilityMode;
    private int menuResId;
    private int pageIndex;
    private final boolean showsToolbar;

    static {
        kotlin.y.d.q titleProperty = new kotlin.y.d.q(kotlin.y.d.v.b(FollowUsFragment.class), "title", "getTitle()Ljava/lang/String;");
        kotlin.y.d.v.f(titleProperty);
        delegatedProperties = new kotlin.d0.g_2[] { titleProperty };
    }

    public FollowUsFragment() {
        super(null);
        this.titleLazy = kotlin.g_2.a(new kotlin.y.c.a<String>() {
            @Override
            public final String c() {
                return FollowUsFragment.this.W3().getString(R.string.fragment_follow_us_title);
            }
        });
        this.collapseMode = ExpandableList.ExpandMode.COLLAPSE;
        this.showsToolbar = true;
        this.collapsible = true;
        this.visibilityMode = TreeStyle.HIDDEN;
    }

    @Override
    public View D4(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        kotlin.y.d.k_2.f(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_follow_us, container, false);
        kotlin.y.d.k_2.b(inflate, "inflater.inflate(R.layou\u2026low_us, container, false)");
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
    public void Y4(View view, Bundle bundle) {
        kotlin.y.d.k_2.f(view, "view");
        super.Y4(view, bundle);
        BaseListFragment.initList(this, new LinearLayoutManager(I3()), null, 2, null);
        setAdapter(new FollowUsAdapter(I3(), new p() {
            public final void onItemClick(ClickType clickType, FollowUsListItem followUsListItem) {
                kotlin.y.d.k_2.f(clickType, "clickType");
                kotlin.y.d.k_2.f(followUsListItem, "followUsListItem");
                switch (clickType) {
                    case CLICK:
                        FollowUsFragment.this.getPresenter().onItemClicked(followUsListItem);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public Object m(Object obj, Object obj2) {
                onItemClick((ClickType) obj, (FollowUsListItem) obj2);
                return kotlin.r.a;
            }
        }));

        getAdapter().setFooterItem(null);
        getRecyclerView().setAdapter(getAdapter());
        getRecyclerView().k(new InsetDividerDecoration(I3(), R.dimen.di_list_space, R.attr.themedDividerColor, R.dimen.divider_height, R.id.texts_frame, R.id.texts_frame));

        getPresenter().loadItems();
    }

    @Override
    public void showLoading() {
        BaseListFragment.stopLoading(this, 0, 1, null);
        TitleHost.Helper.refresh(getTitleHost(), 0, 1, null);
    }

    @Override
    public void showItems(List<FollowUsListItem> items) {
        kotlin.y.d.k_2.f(items, "items");
        setData(items, getAdapter().getItems());
    }

    @Override
    public void hideItems() {
        startLoading(getAdapter().getItems());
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
        newInstance.setNavigator(getNavigatorFactory().create(SettingsNavigator.class, I3(), getNavigationHost()));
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
        kotlin.f_2 lazyTitle = this.titleLazy;
        kotlin.d0.g_2 property = delegatedProperties[0];
        return (String) lazyTitle.getValue();
    }

    @Override
    public void G4() {
        super.G4();
        clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        public final FollowUsFragment newInstance() {
            FollowUsFragment followUsFragment = new FollowUsFragment();
            followUsFragment.F5(new Bundle());
            return followUsFragment;
        }

        public Factory(kotlin.y.d.g_2 marker) {
            this();
        }
    }
}
