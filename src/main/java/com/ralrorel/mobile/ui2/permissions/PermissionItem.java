/*
 * Holds one row of the permissions screen: a resource kind, its set of runtime permissions,
 * mutable checked and enabled flags, and an icon chosen from the kind. The constructor asks the
 * shared IconResolver for the kind's icon array and keeps its first entry. The adapter reads the
 * flags and permissions on every bind.
 */
package com.ralrorel.mobile.ui2.permissions;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.entity.ResourceKind;

import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;

import runtime.permission.model.Permission;

public final class PermissionItem {
    /**
     * Both flags start false and are the only mutable state. The adapter's sorted list compares
     * checked when deciding whether contents changed, but not enabled.
     */
    private boolean checked;
    private boolean enabled;
    private final int iconResId;
    private final Integer[] iconResIds;
    private final Set<Permission> permissions;
    private final ResourceKind resourceKind;
    /**
     * One resolver shared by all items; it has no fields, so every item gets the same lookup.
     */
    public static final IconResolver iconResolver = new IconResolver(null);

    public PermissionItem(ResourceKind resourceKind, Set<Permission> permissions) {
        this.resourceKind = resourceKind;
        this.permissions = permissions;
        // Throws IllegalArgumentException for any kind other than the five the resolver lists, and
        // NullPointerException for a null kind, so no item can be built for those.
        this.iconResIds = IconResolver.resolveIcons(iconResolver, this.resourceKind);
        // Index 0 is the icon the grid tile shows through getIconResId.
        this.iconResId = this.iconResIds[0];
        // the other two icon variants are unboxed but not kept
        this.iconResIds[1].intValue();
        this.iconResIds[2].intValue();
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final Set<Permission> getPermissions() {
        return this.permissions;
    }

    public final ResourceKind getResourceKind() {
        return this.resourceKind;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    @Override
    public String toString() {
        // E.g. a checked Photos item prints as Photos(true, [...]), with the set written in its
        // own toString form.
        return this.resourceKind.name() + '(' + this.checked + ", " + this.permissions + ')';
    }


    public static final class IconResolver {
        private IconResolver() {
        }

        /**
         * The only public constructor; the marker argument is ignored.
         */
        public IconResolver(DefaultConstructorMarker marker) {
            this();
        }

        public static final Integer[] resolveIcons(IconResolver resolver, ResourceKind resourceKind) {
            return resolver.iconsFor(resourceKind);
        }

        private final Integer[] iconsFor(ResourceKind resourceKind) {
            // Each supported kind maps to a new three-element array whose entries are all the same
            // 48px drawable, so every index gives the same icon.
            switch (resourceKind) {
                case Calendars:
                    return new Integer[]{
                            R.drawable.ic_file_calendar_48px,
                            R.drawable.ic_file_calendar_48px,
                            R.drawable.ic_file_calendar_48px};
                case Contacts:
                    return new Integer[]{
                            R.drawable.ic_file_contact_48px,
                            R.drawable.ic_file_contact_48px,
                            R.drawable.ic_file_contact_48px};
                case Messages:
                    return new Integer[]{
                            R.drawable.ic_file_message_48px,
                            R.drawable.ic_file_message_48px,
                            R.drawable.ic_file_message_48px
                            };
                case Videos:
                    return new Integer[]{
                            R.drawable.ic_file_video_48px,
                            R.drawable.ic_file_video_48px,
                            R.drawable.ic_file_video_48px};
                case Photos:
                    return new Integer[]{
                            R.drawable.ic_file_media_48px,
                            R.drawable.ic_file_media_48px,
                            R.drawable.ic_file_media_48px};
                // Reached for any kind other than the five above; a null kind never gets here
                // because the switch itself throws on null.
                default:
                    throw new IllegalArgumentException("Bad resourceKind=" + resourceKind);
            }
        }
    }

}
