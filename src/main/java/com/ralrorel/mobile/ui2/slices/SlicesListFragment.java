/*
 * Shows the slices of one backup archive as a list, with a progress overlay, an edit toggle in the
 * toolbar and a recover-all button. The factory puts the destination and archive ids and names
 * into the arguments, and initPresenterDependencies reuses a held SlicesListPresenter unless it
 * reports a different archive, else creates and registers a new one. The presenter drives the
 * screen through the SlicesListView callbacks: load start and finish toggle the progress overlay
 * and the adapter footer, onItemsLoaded replaces the rows, and showItems decides whether
 * recover-all is shown. The edit-mode flag survives recreation through saved state and controls
 * the recover-all container and the menu icon. The view fields are only assigned in onViewCreated,
 * so progress or visibility calls made before it throw.
 */
package com.ralrorel.mobile.ui2.slices;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.navigation.DesktopNavigator;
import com.ralrorel.mobile.ui2.BaseListFragment;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.Presenter;
import com.ralrorel.mobile.ui2.TitleHost;
import com.ralrorel.mobile.ui2.Titled;
import com.ralrorel.mobile.ui2.files.FilesView;
import com.ralrorel.mobile.ui2.files.SelectableItem;
import com.ralrorel.mobile.ui2.calendars.BaseRestoreBrowseFragment;
import com.ralrorel.mobile.ui2.util.AnimationUtils2;
import com.ralrorel.mobile.ui2.util.SlideDirection;
import com.ralrorel.mobile.ui2.widget.InsetDividerDecoration;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Presenter-backed list screen that also serves as the adapter's edit-mode source
 * (SlicesListEditor) and as the title provider for its host.
 */
public final class SlicesListFragment extends BaseRestoreBrowseFragment<SlicesListPresenter, SlicesListView, HasMorePages, SlicesListItem> implements SlicesListView, FilesView, Titled, SlicesListEditor {
    /**
     * Toggled by the edit menu item, cleared on a row click and restored from "edit_mode" in saved
     * state; while true the recover-all container is hidden.
     */
    private boolean editMode;
    private TextView header;

    private View recoverAllButton;
    private View recoverAllButtonContainer;
    private View background;
    private ProgressBar toolbarProgress;
    /**
     * Cleared by clearViewCache from onDestroyView; a null map is skipped rather than created.
     */
    private HashMap cache;

    /**
     * Static factory entry; callers build the fragment through Companion.newInstance.
     */
    public static final Factory Companion = new Factory(null);

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.cache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * All four values must be non-null or checkNotNullParameter throws; the archive pair is
         * stored under "archive_id"/"archive_name" and the destination pair under "di_id"/"name".
         */
        public final SlicesListFragment newInstance(String destinationId, String destinationName, String archiveId, String archiveName) {
            Intrinsics.checkNotNullParameter(destinationId, "destinationId");
            Intrinsics.checkNotNullParameter(destinationName, "destinationName");
            Intrinsics.checkNotNullParameter(archiveId, "archiveId");
            Intrinsics.checkNotNullParameter(archiveName, "archiveName");
            SlicesListFragment slicesListFragment = new SlicesListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("archive_id", archiveId);
            bundle.putString("archive_name", archiveName);
            bundle.putString("di_id", destinationId);
            bundle.putString("name", destinationName);
            slicesListFragment.setArguments(bundle);
            return slicesListFragment;
        }

        /* synthetic */ public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Every change also re-runs the visibility update, so the recover-all container always follows
     * the flag.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        updateRecoverAllVisibility();
    }

    /**
     * Edit mode hides the container with a slide-up animation and leaving it shows it again;
     * calling this before onViewCreated assigns the container throws.
     */
    private final void updateRecoverAllVisibility() {
        boolean visible = !isEditMode();
        View view = this.recoverAllButtonContainer;
        if (view != null) {
            AnimationUtils2.setVisibilityAnimated(view, visible, SlideDirection.UP);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recoverAllButtonContainer");
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        // Read back in onViewCreated, so a rotation keeps the screen in edit mode.
        bundle.putBoolean("edit_mode", isEditMode());
    }

    @Override
    public void onItemsLoaded(List<SlicesListItem> list) {
        Intrinsics.checkNotNullParameter(list, "listItems");
        timber.log.Timber.v("onNextItems: " + list);
        // The current footer item is passed back in, so replacing the rows keeps the paging
        // footer.
        setData(list, getAdapter().getFooterItem());
        TitleHost.Helper.updateTitle(getTitleHolder(), 0, 1, null);
    }

    @Override
    public void onLoadStarted() {
        timber.log.Timber.v("onStartGet");
        showProgress();
        // Rebuilding the menu matters here because onPrepareOptionsMenu hides the edit item while
        // the toolbar progress is visible.
        startLoading(getAdapter().getFooterItem());
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onLoadFinished() {
        timber.log.Timber.v("onFinishGet");
        hideProgress();
        stopLoading(getAdapter().getFooterItem());
        // Runs after the footer stops loading, so the empty view reflects the final item count.
        updateEmptyView();
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The first load always uses restore = true.
        requestData(true);
    }

    @Override
    public void requestData(boolean restore) {
        super.requestData(restore);
        // The same restore flag is handed to the presenter after the base request, so both agree
        // on the mode.
        getPresenter().updateRestoreState(restore);
    }

    @Override
    public void refresh() {
        // Refresh does not reload the list here; it opens the restore mode selection instead.
        showRestoreModeSelection();
    }

    @Override
    public void initPresenterDependencies() {
        // Looks the presenter up by tag; the cast below yields null when the held presenter is not
        // a SlicesListPresenter.
        Presenter presenter = getPresentersHolder().findPresenter(SlicesListPresenter.Companion.getTag());
        SlicesListPresenter slicesListPresenter = (SlicesListPresenter) (!(presenter instanceof SlicesListPresenter) ? null : presenter);
        // A new presenter is created and registered when none is held or when the held one was
        // made for another destination or archive.
        if (slicesListPresenter == null || slicesListPresenter.isDifferentArchive(getDestinationId(), getDestinationName(), getArchiveId(), getArchiveName())) {
            slicesListPresenter = SlicesListPresenter.Companion.newInstance(getDestinationId(), getDestinationName(), getArchiveId(), getArchiveName());
            getPresentersHolder().addPresenter(slicesListPresenter);
        }
        // Runs for reused presenters too, so the navigator is always built from this fragment's
        // current context and navigator key.
        slicesListPresenter.setNavigator(getNavigatorFactory().create(DesktopNavigator.class, requireContext(), getNavigatorKey()));
        setPresenter(slicesListPresenter);
    }

    @Override
    public boolean isEditMode() {
        return this.editMode;
    }

    @Override
    public void hideProgress() {
        // Mirror of showProgress: re-enables recover-all and hides the background and toolbar
        // progress (8 is View.GONE); each view must already be assigned or it throws.
        View view = this.recoverAllButton;
        if (view != null) {
            view.setEnabled(true);
            View view2 = this.background;
            if (view2 != null) {
                view2.setVisibility(8);
                ProgressBar progressBar = this.toolbarProgress;
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("toolbarProgress");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("background");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recoverAllButton");
            throw null;
        }
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showItem(SelectableItem selectableItem) {
        Intrinsics.checkNotNullParameter(selectableItem, "selectableItem");
    }

    @Override
    public String getTitle() {
        // Joins the archive name and the slices title string with one space, e.g. "Docs" and the
        // title string becomes "Docs " followed by that string.
        return getArchiveName() + ' ' + getString(R.string.fragment_slices_title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        menuInflater.inflate(R.menu.fragment_slices_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        boolean handled = true;
        // Only the edit item is consumed; any other item returns false so other handlers can take
        // it.
        if (menuItem.getItemId() != R.id.menu_slices_list_edit) {
            handled = false;
        } else {
            // Toggles the flag, tells the adapter so rows redraw for the new mode, then rebuilds
            // the menu to swap the icon.
            setEditMode(!isEditMode());
            getAdapter().notifyEditModeChanged();
            Activity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
        return handled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean visible;
        Intrinsics.checkNotNullParameter(menu, "menu");
        MenuItem findItem = menu.findItem(R.id.menu_slices_list_edit);
        Intrinsics.checkNotNullExpressionValue(findItem, "editItem");
        // The checked icon marks active edit mode, and the drawable is resolved against the
        // current theme.
        findItem.setIcon(getResources().getDrawable(isEditMode() ? R.drawable.ic_menu_edit_checked_24px : R.drawable.ic_menu_edit_normal_24px, requireContext().getTheme()));
        // The edit item shows only when the adapter has items and the toolbar progress is not
        // VISIBLE (0); e.g. five rows during a load hide it.
        if (isEditAvailable()) {
            ProgressBar progressBar = this.toolbarProgress;
            if (progressBar != null) {
                visible = progressBar.getVisibility() != 0;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("toolbarProgress");
                throw null;
            }
        } else {
            visible = false;
        }
        findItem.setVisible(visible);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Must run first, because the code below reads getRecyclerView.
        setupRecyclerView(new LinearLayoutManager(requireContext()));
        View findViewById = view.findViewById(R.id.progress_background);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.progress_background)");
        this.background = findViewById;
        View findViewById2 = view.findViewById(R.id.toolbar_progress);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.toolbar_progress)");
        this.toolbarProgress = (ProgressBar) findViewById2;
        View findViewById3 = view.findViewById(R.id.caption);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.caption)");
        TextView textView = (TextView) findViewById3;
        this.header = textView;
        if (textView != null) {
            textView.setText(getString(R.string.fragment_slices_caption));
            // CLICK forwards the row to the presenter, leaves edit mode and rebuilds the menu;
            // ACTION_CLICK only forwards to the presenter's action handler; any other click type
            // is ignored.
            Function2<ClickType, SlicesListItem, Unit> itemClickListener = new Function2<ClickType, SlicesListItem, Unit>() {
                @Override
                public Unit invoke(ClickType clickType, SlicesListItem slicesListItem) {
                    Intrinsics.checkNotNullParameter(clickType, "clickType");
                    Intrinsics.checkNotNullParameter(slicesListItem, "slicesListItem");
                    timber.log.Timber.v("onClick: " + clickType + ", " + slicesListItem);
                    switch (clickType) {
                        case CLICK: {
                            getPresenter().onItemClick(slicesListItem);
                            setEditMode(false);
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.invalidateOptionsMenu();
                            }
                            break;
                        }
                        case ACTION_CLICK:
                            getPresenter().onItemActionClick(slicesListItem);
                            break;
                        default:
                            break;
                    }
                    return Unit.INSTANCE;
                }
            };
            SlicesAdapter slicesAdapter = new SlicesAdapter(requireContext(), this, itemClickListener);
            setListAdapter(slicesAdapter);
            // Starts with no footer; the load callbacks pass the adapter's current footer on to
            // startLoading and stopLoading.
            getAdapter().setFooterItem(null);
            getRecyclerView().setAdapter(getAdapter());
            // Draws dividers between rows, with spacing, colour, height and offset taken from the
            // named resources.
            getRecyclerView().addItemDecoration(new InsetDividerDecoration(requireContext(), R.dimen.di_list_space, R.attr.themedDividerColor, R.dimen.divider_height, -1, -1, R.dimen.items_divider_offset, 0));
            View findViewById4 = view.findViewById(R.id.slices_recover_all_btn_container);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.s\u2026ecover_all_btn_container)");
            this.recoverAllButtonContainer = findViewById4;
            View findViewById5 = view.findViewById(R.id.slices_recover_all_btn);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.slices_recover_all_btn)");
            this.recoverAllButton = findViewById5;
            if (findViewById5 != null) {
                // Recover-all is delegated to the presenter; showProgress disables the button so
                // it cannot fire during a load or delete.
                findViewById5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clickedView) {
                        getPresenter().recoverAll();
                    }
                });
                // Must follow the container assignment above, because setEditMode animates that
                // container; on first creation the bundle is null, so edit mode starts off.
                setEditMode(bundle != null && bundle.getBoolean("edit_mode"));
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("recoverAllButton");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("header");
        throw null;
    }

    @Override
    public void showProgress() {
        // Disables recover-all and shows the dimming background and toolbar progress (0 is
        // View.VISIBLE); each view must already be assigned or it throws.
        View view = this.recoverAllButton;
        if (view != null) {
            view.setEnabled(false);
            View view2 = this.background;
            if (view2 != null) {
                view2.setVisibility(0);
                ProgressBar progressBar = this.toolbarProgress;
                if (progressBar != null) {
                    progressBar.setVisibility(0);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("toolbarProgress");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("background");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recoverAllButton");
            throw null;
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment system attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_slices_list, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void showItems(Collection<? extends SelectableItem> collection) {
        boolean noneMarked;
        Intrinsics.checkNotNullParameter(collection, "selectableItems");
        // The base class shows the items first; the lines below only decide whether the
        // recover-all container is shown.
        super.showItems(collection);
        boolean visible = false;
        noneMarked = true;
        if (!collection.isEmpty()) {
            Iterator<? extends SelectableItem> it = collection.iterator();
            while (it.hasNext()) {
                SelectableItem item = it.next();
                // A single locked or expanded item is enough to hide recover-all.
                if (item.getLocked() || item.getExpanded()) {
                    noneMarked = false;
                    break;
                }
            }
        }
        if (noneMarked) {
            // With no such item, e.g. an empty collection, the container shows only if the
            // presenter has no selectable items and reports itself enabled.
            visible = !getPresenter().hasSelectableItems() && getPresenter().isEnabled();
        }
        View view = this.recoverAllButtonContainer;
        if (view != null) {
            AnimationUtils2.setVisibilityAnimated(view, visible, SlideDirection.UP);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("recoverAllButtonContainer");
            throw null;
        }
    }

    @Override
    public void showDeleteConfirmation(Long id, Long size, String date) {
        // The message is filled in with the slice date; the positive button passes the slice id to
        // the presenter's onItemIdChanged, and cancel just dismisses.
        new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.fragment_slices_delete_confirmation, date))
                .setPositiveButton(R.string.fragment_slices_delete, (dialog, which) -> getPresenter().onItemIdChanged(id))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showDeleteProgress() {
        // Delete progress reuses the same overlay as loading, which also disables recover-all.
        showProgress();
    }

    @Override
    public void hideDeleteProgress() {
        // Re-enables recover-all and hides the overlay, as at the end of a load.
        hideProgress();
    }

    // the names this screen calls its base classes' members by

    private com.ralrorel.mobile.navigation.ScenarioRegistry getNavigatorFactory() {
        // Thin wrappers mapping this screen's names onto the base class accessors used in
        // initPresenterDependencies and onViewCreated.
        return getNavigation();
    }

    private com.ralrorel.mobile.ui2.FragmentNavigator getNavigatorKey() {
        return getFragmentNavigation();
    }

    private void setListAdapter(SlicesAdapter slicesAdapter) {
        setAdapter(slicesAdapter);
    }

    /** Editing (deleting slices) is offered once the list shows slices. */
    private boolean isEditAvailable() {
        // onPrepareOptionsMenu relies on this; an empty adapter hides the edit item.
        return getAdapter().getItemCount() > 0;
    }

    @Override
    public void onConfirm() {
        // Confirming a dialog hides the progress overlay.
        hideProgress();
    }

    @Override
    public void onCancel2() {
        // Cancelling a dialog shows the progress overlay.
        showProgress();
    }
}
