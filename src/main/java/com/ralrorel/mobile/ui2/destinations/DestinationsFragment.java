/*
 * A screen that lists linked destinations and serves as the view for a
 * LinkedDestinationsListFragment presenter. initPresenterDependencies creates the presenter and
 * its navigator. onViewCreated then builds the list, the caption and a DestinationsAdapter, and
 * asks the presenter to reload. Loaded items arrive through showDestinations, taps and long
 * presses go back to the presenter through ItemClickHandler, and updateEmptyView hides the caption
 * while the list is empty.
 */
package com.ralrorel.mobile.ui2.destinations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.BaseListFragment;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ExpandableList;
import com.ralrorel.mobile.ui2.Styled;
import com.ralrorel.mobile.ui2.Titled;
import com.ralrorel.mobile.ui2.TreeStyle;
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DestinationsFragment extends BaseListFragment<LinkedDestinationsListFragment, DestinationsListView, HasMorePages, DestinationsListItem> implements DestinationsListView, Titled, ExpandableList, Styled {

    public static final Companion Companion = new Companion(null);
    private final ExpandableList.ExpandMode collapseMode = ExpandableList.ExpandMode.COLLAPSE;
    private final boolean showsTitle = true;
    private final boolean showsBackArrow = true;
    /**
     * menuRes and titleRes are never assigned here, so getPosition and getLevel report 0.
     */
    private int menuRes;
    /**
     * Starts true; isFlat reports it and setExpanded changes it.
     */
    private boolean expanded = true;
    private TextView headerView;
    private int titleRes;


    private HashMap viewCache;


    public DestinationsFragment() {
        super(null);
    }

    /**
     * Always true, read from the constant showsBackArrow.
     */
    @Override
    public boolean isExpandable() {
        return showsBackArrow;
    }

    /**
     * Always true, read from the constant showsTitle.
     */
    @Override
    public boolean isExpanded() {
        return showsTitle;
    }

    @Override
    public int getPosition() {
        return menuRes;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isFlat() {
        return expanded;
    }

    @Override
    public int getLevel() {
        return titleRes;
    }

    @Override
    public ExpandMode getExpandMode() {
        return collapseMode;
    }

    @NotNull
    @Override
    public String getTitle() {
        String title = this.getString(R.string.fragment_linked_destinations_title);
        return title;
    }

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_destinations_for_archive_list, container, false);
    }

    @Override
    public void hideProgress() {
        // finishes loading, leaving the argument at its default
        stopLoading();
    }

    @Override
    public void onViewCreated(@NotNull View view,@Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // sets the layout manager, leaving the second argument at its default
        initRecyclerView(new LinearLayoutManager(this.getContext()));
        // fragment_destinations_for_archive_list must contain a caption view; if it is missing,
        // the check below throws.
        View captionView = view.findViewById(R.id.caption);
        Intrinsics.checkExpressionValueIsNotNull(captionView, "view.findViewById(R.id.caption)");
        TextView oView = (TextView) captionView;
        // headerView is set here, before updateEmptyView can run, because updateEmptyView throws
        // while the field is unset.
        this.headerView = oView;

        if (oView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("headerView");
            throw null;
        }

        oView.setText(this.getString(R.string.linked_destinations_list_sub_header));
        // The adapter receives an ItemClickHandler, so every row click ends in handleClick.
        this.setAdapter(new DestinationsAdapter(this.getContext(), new ItemClickHandler()));
        // With the footer cleared, showDestinations also passes null as the footer, so the list
        // ends at its last destination.
        this.getAdapter().setFooterItem(null);
        this.getRecyclerView().setAdapter(this.getAdapter());
        RecyclerView oRecyclerView = this.getRecyclerView();
        oRecyclerView.addItemDecoration(new InsetDividerDecoration(this.getContext(), R.dimen.di_list_space, R.attr.themedDividerColor, R.dimen.divider_height, R.id.texts_frame, R.id.root));
        // Nested scrolling is switched off for the list, so it does not take part in nested
        // scrolling with its parents.
        ViewCompat.setNestedScrollingEnabled(this.getRecyclerView(), false);
        // Asks the presenter to load only after the adapter and decoration are in place, so data
        // that arrives has a list to fill.
        this.getPresenter().reload();
    }

    @Override
    public void requestData(boolean refresh) {
        this.getPresenter().loadDestinations();
    }

    @Override
    public void showDestinations(@NotNull List<DestinationsListItem> destinationsListItems) {
        Intrinsics.checkParameterIsNotNull(destinationsListItems, "destinationsListItems");
        // Replaces the list's contents with the given items and keeps the adapter's current
        // footer, which onViewCreated set to null.
        this.setData(destinationsListItems, this.getAdapter().getFooterItem());
    }

    @Override
    protected boolean updateEmptyView() {
        boolean isEmpty = super.updateEmptyView();

        if (headerView!=null) {
            TextView oHeaderView = this.headerView;
            oHeaderView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("headerView");
            throw null;
        }

        return isEmpty;
    }

    @Override
    public void initPresenterDependencies() {
        LinkedDestinationsListFragment oPresenter = LinkedDestinationsListFragment.FACTORY.create();
        oPresenter.setNavigator(this.getNavigation().create(SettingsNavigator.class,getContext(),getFragmentNavigation()));
        setPresenter(oPresenter);
    }

    @Override
    public TreeStyle getStyle() {
        return TreeStyle.REGULAR;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Extends Kotlin's Lambda with arity 2 so it can serve as the Function2 the adapter expects.
     * invoke casts both arguments, calls handleClick and returns Unit.
     */
    final class ItemClickHandler extends Lambda implements Function2 {


        public final void handleClick(@NotNull ClickType clickType,@NotNull DestinationsListItem destinationsListItem) {
            Intrinsics.checkParameterIsNotNull(clickType, "clickType");
            Intrinsics.checkParameterIsNotNull(destinationsListItem, "destinationsListItem");
            // CLICK opens the destination and LONG_CLICK is reported through onItemChanged; any
            // other click type does nothing.
            switch(clickType) {
                case CLICK:
                    DestinationsFragment.this.getPresenter().openDestination(destinationsListItem);
                    break;
                case LONG_CLICK:
                    DestinationsFragment.this.getPresenter().onItemChanged(destinationsListItem);
                    break;
            }

        }

        ItemClickHandler() {
            super(2);
        }

        @Override
        public Object invoke(Object clickType, Object destinationsListItem) {
            handleClick((ClickType) clickType, (DestinationsListItem) destinationsListItem);
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        public final DestinationsFragment newInstance() {
            // Attaches an empty argument bundle, so getArguments returns a bundle rather than
            // null.
            DestinationsFragment oNewInstance = new DestinationsFragment();
            Bundle oBundle = new Bundle();
            oNewInstance.setArguments(oBundle);
            return oNewInstance;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker gm) {
            this();
        }
    }

}
