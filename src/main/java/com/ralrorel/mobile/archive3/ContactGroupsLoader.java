/*
 * Lazily turns a contact's raw group ids into entity paths for contact groups under the contact's
 * parent path; ContactResource wraps it in a Kotlin lazy.
 */
package com.ralrorel.mobile.archive3;

import com.ralrorel.mobile.wrm.entity.ContactEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ContactGroupsLoader extends Lambda<List<? extends EntityPath>>
        implements Function0<List<? extends EntityPath>> {
    final ContactEntity entity;
    final EntityPath parentObjectId;

    @Override
    public final List<EntityPath> invoke() {
        Iterable groups = this.entity.getGroups();
        // Presizes the list to the group count when the iterable is a collection, and falls back
        // to 10 otherwise.
        ArrayList<EntityPath> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groups, 10));
        for (Object group : groups) {
            // Numeric group ids are written without a fractional part
            String groupId = group instanceof Number ? String.valueOf(((Number) group).longValue()) : group.toString();
            list.add(this.parentObjectId.withEntityId(new ResourceKey(groupId, ItemType.CONTACT_GROUP)));
        }
        return list;
    }

    ContactGroupsLoader(ContactEntity contactEntity, EntityPath entityPath) {
        super(0);
        this.entity = contactEntity;
        this.parentObjectId = entityPath;
    }
}
