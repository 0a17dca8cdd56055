/*
 * Loads one kind of child list from a backup, choosing the BackupResource getter by the key's
 * entity type and passing its stored refresh flag along with the show-deleted argument.
 * DeferredResourceList calls it, and it also works as a Function1 over the flag.
 */
package com.ralrorel.mobile.archive3;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ResourceListLoader extends Lambda implements Function1 {
    final BackupResource backupResource;
    final ResourceKey key;
    final boolean refresh;

    public final List<RemoteResource> loadItems(boolean showDeleted) {
        List mediaResources;
        // Only the five listed types have lists; any other type, such as EVENT or DEVICE, yields
        // null.
        switch (this.key.getEntityType()) {
        case CALENDAR:
            mediaResources = BackupResource.getCalendars(this.backupResource, this.refresh, showDeleted);
            break;
        case CONTACT:
            mediaResources = BackupResource.getContacts(this.backupResource, this.refresh, showDeleted);
            break;
        case CONTACT_GROUP:
            mediaResources = BackupResource.getContactGroups(this.backupResource, this.refresh, showDeleted);
            break;
        case MEDIA:
            mediaResources = BackupResource.getMedia(this.backupResource, this.refresh, showDeleted);
            break;
        case MESSAGE_THREAD:
            mediaResources = BackupResource.getMessageThreads(this.backupResource, this.refresh, showDeleted);
            break;
        default:
            mediaResources = null;
            break;
        }
        return mediaResources;
    }

    @Override
    public Object invoke(Object o) {
        // Unboxes the argument, so passing null throws a NullPointerException.
        return loadItems((Boolean) o);
    }

    ResourceListLoader(BackupResource backupResource, ResourceKey resourceKey, boolean refresh) {
        super(1);
        this.backupResource = backupResource;
        this.key = resourceKey;
        this.refresh = refresh;
    }
}
