/*
 * Shows PermissionItem rows either as grid tiles or as switch rows, chosen by the LayoutType fixed
 * at construction. Items live in a SortedList ordered by kind id and matched by kind, so
 * updateItem replaces a row in place. Each bind works out from the granted flags and readOnly
 * whether an item lacks access, then picks icon, check mark, grayscale filter and text colour to
 * match. Clicks reach the base class's click listener: grid tiles through performClick on release,
 * switch rows through the switch's change listener. suppressListener mutes that listener while
 * bind sets the switch state in code.
 */
package com.ralrorel.mobile.ui2.permissions;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.paging.HasMorePages;
import com.ralrorel.mobile.ui2.BaseClickableAdapter;
import com.ralrorel.mobile.ui2.ClickType;
import com.ralrorel.mobile.ui2.ClickableViewHolder;
import com.ralrorel.mobile.ui2.ItemListAdapter;
import com.ralrorel.mobile.util.PermissionsUtils;
import com.ralrorel.mobile.util.ViewUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import runtime.permission.model.Permission;

public final class PermissionsAdapter
extends ItemListAdapter<HasMorePages, PermissionItem, RecyclerView.ViewHolder> {
    /**
     * Saturation-zero colour filter shared by every grid holder to gray out the icon and check
     * mark of items shown as unchecked or lacking access.
     */
    private final ColorMatrixColorFilter grayscaleFilter;
    /**
     * Fixed at construction; onCreateViewHolder picks the layout from it and ignores viewType, so
     * one adapter never mixes tiles and switch rows.
     */
    private final LayoutType listType;
    private final int normalTextColor;
    private final int attentionTextColor;
    /**
     * When false, the access check in bindItem always passes, so no item is shown as lacking
     * access.
     */
    private final boolean readOnly;
    /**
     * True while bindItem sets a switch's state in code, so the change listener does not report
     * that as a user toggle; cleared at the end of each switch bind.
     */
    private boolean suppressListener;

    public PermissionsAdapter(Context context, LayoutType layoutType, boolean readOnly, Function2<? super ClickType, ? super PermissionItem, Unit> clickCallback) {
        super(context, clickCallback);
        this.listType = layoutType;
        this.readOnly = readOnly;
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 maps each colour to its gray level, which yields the grayscale filter.
        colorMatrix.setSaturation(0.0f);
        this.grayscaleFilter = new ColorMatrixColorFilter(colorMatrix);

        // Starts muted; the first switch bind clears it.
        this.suppressListener = true;

        // Name colours for switch rows: the theme's primary text colour normally, the themed
        // attention colour for an item lacking access.
        this.normalTextColor = ViewUtils.INSTANCE.getThemeColor(context, android.R.attr.textColorPrimary, 0);
        this.attentionTextColor = ViewUtils.INSTANCE.getThemeColor(context, R.attr.themedAttentionColor, 0);
    }

    /**
     * Static accessor the switch listener lambda uses to reach the base class's click listener.
     */
    public static final View.OnClickListener access$getClickListener(PermissionsAdapter permissionsAdapter) {
        return permissionsAdapter.getClickListener();
    }

    /**
     * Lets the lambda read suppressListener when the switch fires, not when the listener was
     * created.
     */
    public static final boolean access$isSuppressingListener(PermissionsAdapter adapter) {
        return adapter.suppressListener;
    }

    @Override
    protected SortedList<PermissionItem> createDiffer(BaseClickableAdapter<PermissionItem, RecyclerView.ViewHolder> baseClickableAdapter) {
        // Rows sort by ascending ResourceKind id. Two items count as the same row when their kinds
        // match, so adding an item of a kind already present replaces that row.
        return new SortedList<PermissionItem>(PermissionItem.class, new androidx.recyclerview.widget.SortedListAdapterCallback<PermissionItem>(this) {

            // Same contents: kind, permissions and checked state
            @Override
            public boolean areContentsTheSame(PermissionItem o, PermissionItem p) {
                // Enabled is not compared, so two items that differ only in enabled count as
                // having the same contents.
                return o.getResourceKind() == p.getResourceKind() && Intrinsics.areEqual(o.getPermissions(), p.getPermissions()) && o.isChecked() == p.isChecked();
            }

            // Same item: same resource kind
            @Override
            public boolean areItemsTheSame(PermissionItem item1, PermissionItem item2) {
                return item1.getResourceKind() == item2.getResourceKind();
            }

            @Override
            public int compare(PermissionItem o1, PermissionItem o2) {
                // E.g. kinds with ids 1 and 3 always sort 1 before 3, whatever the order they were
                // added in.
                return Intrinsics.compare(o1.getResourceKind().getId(), o2.getResourceKind().getId());
            }

        });
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, PermissionItem permissionItem, int position) {
        if (holder instanceof GridViewHolder) {
            GridViewHolder gridViewHolder = (GridViewHolder)holder;
            // The title comes from the kind via PermissionsUtils and is set on every bind because
            // holders are recycled.
            gridViewHolder.getNameView().setText(this.getContext().getString(PermissionsUtils.Companion.getTitleRes(permissionItem.getResourceKind())));
            boolean enabled = permissionItem.isEnabled();
            boolean checked = permissionItem.isChecked();

            // Access is fine when every permission is granted or the check is off
            Set<Permission> permissions = permissionItem.getPermissions();
            // An empty set counts as fully granted; otherwise the loop stops at the first
            // permission whose granted flag is false.
            boolean fastCheck = (permissions instanceof Collection) && permissions.isEmpty();
            if (!fastCheck) {
                fastCheck = true;
                Iterator<Permission> iterator = permissions.iterator();
                while (iterator.hasNext()) {
                    Permission permission = iterator.next();
                    if (!permission.granted) {
                        fastCheck = false;
                        break;
                    }
                }
            }
            // An editable adapter always passes, so only a read-only list can show the no-access
            // state. E.g. readOnly true with one ungranted permission gives false, and readOnly
            // false gives true.
            fastCheck = fastCheck || !this.readOnly;

            // Three outcomes. A checked item with access shows the colour icon and check mark, and
            // hides the info text with INVISIBLE (4), which keeps its space. An enabled item
            // lacking access, checked or not, grays both images and shows the no-access caption in
            // the attention colour with VISIBLE (0). An unchecked item grays both images and uses
            // the disabled check mark. Each branch sets or clears both filters because a recycled
            // holder may carry the other state.
            if (checked && fastCheck) {
                ((GridViewHolder)holder).getImageView().setImageResource(permissionItem.getIconResId());
                ((GridViewHolder)holder).getImageView().setColorFilter(null);
                ((GridViewHolder)holder).getAppendixImage().setImageResource(R.drawable.ic_check);
                ((GridViewHolder)holder).getAppendixImage().setColorFilter(null);
                ((GridViewHolder)holder).getInfoView().setVisibility(4);

            } else if (enabled && !fastCheck && this.readOnly) {
                ((GridViewHolder)holder).getImageView().setImageResource(permissionItem.getIconResId());
                ((GridViewHolder)holder).getImageView().setColorFilter(this.grayscaleFilter);
                ((GridViewHolder)holder).getAppendixImage().setImageResource(R.drawable.ic_check);
                ((GridViewHolder)holder).getAppendixImage().setColorFilter(this.grayscaleFilter);
                ((GridViewHolder)holder).getInfoView().setTextColor(this.attentionTextColor);
                ((GridViewHolder)holder).getInfoView().setText(R.string.fragment_permissions_no_access_caption);
                ((GridViewHolder)holder).getInfoView().setVisibility(0);
            } else if (!checked) {
                ((GridViewHolder)holder).getImageView().setImageResource(permissionItem.getIconResId());
                ((GridViewHolder)holder).getImageView().setColorFilter(this.grayscaleFilter);
                ((GridViewHolder)holder).getAppendixImage().setImageResource(R.drawable.ic_check_disabled);
                ((GridViewHolder)holder).getAppendixImage().setColorFilter(this.grayscaleFilter);
                ((GridViewHolder)holder).getInfoView().setVisibility(4);
            }
        } else if (holder instanceof SwitchViewHolder) {
            SwitchViewHolder switchViewHolder = (SwitchViewHolder)holder;
            switchViewHolder.getNameView().setText(this.getContext().getString(PermissionsUtils.Companion.getTitleRes(permissionItem.getResourceKind())));
            boolean checked = permissionItem.isChecked();

            // Access is fine when every permission is granted or the check is off
            Set<Permission> permissions = permissionItem.getPermissions();
            // Same access check as for grid tiles.
            boolean fastCheck = (permissions instanceof Collection) && permissions.isEmpty();
            if (!fastCheck) {
                fastCheck = true;
                Iterator<Permission> iterator = permissions.iterator();
                while (iterator.hasNext()) {
                    Permission permission = iterator.next();
                    if (!permission.granted) {
                        fastCheck = false;
                        break;
                    }
                }
            }
            fastCheck = fastCheck || !this.readOnly;

            // In a switch row only the name colour signals missing access. It is reset to the
            // normal colour otherwise because a recycled row may still carry the attention colour.
            if (permissionItem.isEnabled() && this.readOnly && !fastCheck) {
                ((SwitchViewHolder)holder).getNameView().setTextColor(this.attentionTextColor);
            } else {
                ((SwitchViewHolder)holder).getNameView().setTextColor(this.normalTextColor);
            }
            // Muted before setChecked because setChecked fires whatever listener the recycled
            // switch still holds from its previous bind. Without this, every bind would look like
            // a user toggle.
            this.suppressListener = true;
            ((SwitchViewHolder)holder).getSwitchView().setChecked(checked);
            ((SwitchViewHolder)holder).getSwitchView().setTag(R.id.tag_position, position);
            ((SwitchViewHolder)holder).getSwitchView().setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) ((compoundButton, isChecked)-> {

                // Checks the flag at the moment the switch changes, so only changes made outside a
                // bind are forwarded, with the switch itself as the clicked view.
                if (!access$isSuppressingListener(PermissionsAdapter.this)) {
                    access$getClickListener(PermissionsAdapter.this).onClick(compoundButton);
                }
            }));
            this.suppressListener = false;
        }
    }

    @Override
    public void updateItem(PermissionItem permissionItem) {
        // Linear scan by kind; the first row of the same kind is replaced, and if no row matches
        // nothing changes.
        int count = this.getItemCount();
        for (int i = 0; i < count; ++i) {
            if (!(this.getDiffer().get(i).getResourceKind() == permissionItem.getResourceKind())) continue;
            // The replacement has the same kind and therefore the same sort id, so compare returns
            // 0 and the row keeps its position.
            this.getDiffer().updateItemAt(i, permissionItem);
            break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Click and long-click listeners are passed only when an item click callback exists;
        // without one the holders get null listeners.
        switch (this.listType) {
            case LINEAR: {
                View view = this.getInflater().inflate(R.layout.permission_item_linear, viewGroup, false);
                return new SwitchViewHolder(view,
                        this.getItemClickCallback() == null ? null : this.getClickListener(),
                        this.getItemClickCallback() == null ? null : this.getLongClickListener());
            }
            case GRID: {
                View view = this.getInflater().inflate(R.layout.permission_item_grid, viewGroup, false);

                return new GridViewHolder(view, this.getItemClickCallback() == null ? null : this.getClickListener(),
                        this.getItemClickCallback() == null ? null : this.getLongClickListener());
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * GRID builds GridViewHolder tiles; LINEAR builds SwitchViewHolder rows.
     */
    public static enum LayoutType {
        GRID,
        LINEAR;

    }

    /**
     * Tile holder whose root view sends its touches to a TouchElevationListener, which lifts the
     * icon and check mark while pressed.
     */
    public static final class GridViewHolder extends ClickableViewHolder {
        private final float elevationNormal;
        private final float elevationPressed;
        private final ImageView imageView;
        private final ImageView appendixImageView;
        private final TextView nameView;
        private final TextView infoView;

        public GridViewHolder(View view, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
            super(view, onClickListener, onLongClickListener);
            // Dimension pixel sizes are read once per holder and then used as float elevations.
            this.elevationNormal = view.getContext().getResources().getDimensionPixelSize(R.dimen.grid_permission_elevation_normal);
            this.elevationPressed = view.getContext().getResources().getDimensionPixelSize(R.dimen.grid_permission_elevation_pressed);
            this.imageView = (ImageView)view.findViewById(R.id.image);
            this.appendixImageView = (ImageView)view.findViewById(R.id.image_appendix);
            this.nameView = (TextView)view.findViewById(R.id.name);
            this.infoView = (TextView)view.findViewById(R.id.info);

            View rootView = this.getRootView();

            // Mask 8 selects the default for pressed, so the listener starts unpressed; the false
            // passed before it is ignored.
            TouchElevationListener touchElevationListener = new TouchElevationListener(kotlin.collections.CollectionsKt.listOf(new ImageView[]{imageView, appendixImageView}),
                    this.elevationNormal, elevationPressed, false, 8, null);
            rootView.setOnTouchListener(touchElevationListener);
        }

        public final ImageView getAppendixImage() {
            return this.appendixImageView;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getInfoView() {
            return this.infoView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }
    }


    // Raises the given images while pressed and clicks the view on release
    public static final class TouchElevationListener implements View.OnTouchListener {
        private final float elevationNormal;
        private final float elevationPressed;
        private final List<ImageView> imageViews;
        /**
         * Set on DOWN and cleared on CANCEL, OUTSIDE or UP; a click is performed only on an UP
         * that finds it set.
         */
        private boolean pressed;

        public TouchElevationListener(List<? extends ImageView> imageViews, float elevationNormal, float elevationPressed, boolean pressed) {
            this.imageViews = (List)imageViews;
            this.elevationNormal = elevationNormal;
            this.elevationPressed = elevationPressed;
            this.pressed = pressed;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Always returns true and so consumes every event; the click comes only from
            // performClick on UP.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    for (ImageView imageView : this.imageViews) {
                        imageView.setElevation(this.elevationPressed);
                    }
                    this.pressed = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL + 1 is ACTION_OUTSIDE, which restores elevation like a cancel.
                // Other actions, such as MOVE, change nothing.
                case MotionEvent.ACTION_CANCEL+1:
                    for (ImageView imageView : this.imageViews) {
                        imageView.setElevation(this.elevationNormal);
                    }
                    this.pressed = false;
                    break;
                case MotionEvent.ACTION_UP:
                    for (ImageView imageView : this.imageViews) {
                        imageView.setElevation(this.elevationNormal);
                    }
                    // E.g. DOWN then UP clicks once; DOWN, CANCEL, UP lowers the images but does
                    // not click.
                    if (this.pressed) {
                        this.pressed = false;
                        view.performClick();
                    }
                    break;
            }
            return true;
        }

        // Default-arguments constructor: bit 8 of the mask makes pressed default to false
        public TouchElevationListener(List list, float elevationNormal, float elevationPressed, boolean pressed, int mask, DefaultConstructorMarker marker) {
            this(list, elevationNormal, elevationPressed, (mask & 8) != 0 ? false : pressed);
        }
    }

    /**
     * Switch row holder; the switch carries ClickType.CHECK_CLICK under tag_click_type.
     */
    public static final class SwitchViewHolder extends ClickableViewHolder {
        private final TextView nameView;
        private final SwitchCompat switchView;

        public SwitchViewHolder(View view, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
            super(view, onClickListener, onLongClickListener);
            this.nameView = (TextView)view.findViewById(R.id.name);
            this.switchView = (SwitchCompat)view.findViewById(R.id.switch_view);
            View rootView = this.getRootView();
            // A row click toggles the switch while it is visible
            rootView.setOnClickListener(v -> {
                // 0 is View.VISIBLE. Clicking a visible switch toggles it and so goes through the
                // change listener set in bindItem; a hidden switch sends the row click to the
                // holder's own onClick instead.
                if (this.getSwitchView().getVisibility() == 0) {
                    this.getSwitchView().performClick();
                } else {
                    this.onClick(v);
                }
            });
            this.switchView.setTag(R.id.tag_click_type, ClickType.CHECK_CLICK);
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final SwitchCompat getSwitchView() {
            return this.switchView;
        }
    }

}
