/*
 * Lists the kinds of resource an analysis handles and gives each one its id class: Long for
 * contact groups, contacts, message threads, messages, calendars and events, and String for photos
 * and videos. Each constant finds its ResourceKind lazily, by scanning ResourceKind.values() for
 * the first kind whose getResourceTypes() contains it. The lookup therefore runs on the first
 * getResourceKind call rather than while the constants are being built, and its result is kept
 * after that.
 */
package com.ralrorel.mobile.analysis;

import com.ralrorel.mobile.entity.ResourceKind;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KProperty;

public enum ResourceType {
    CONTACT_GROUP(Reflection.getOrCreateKotlinClass(Long.TYPE)),
    CONTACT(Reflection.getOrCreateKotlinClass(Long.TYPE)),
    MESSAGE_THREAD(Reflection.getOrCreateKotlinClass(Long.TYPE)),
    MESSAGE(Reflection.getOrCreateKotlinClass(Long.TYPE)),
    CALENDAR(Reflection.getOrCreateKotlinClass(Long.TYPE)),
    CALENDAR_EVENT(Reflection.getOrCreateKotlinClass(Long.TYPE)),
    PHOTO(Reflection.getOrCreateKotlinClass(String.class)),
    VIDEO(Reflection.getOrCreateKotlinClass(String.class));

    static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ResourceType.class), "resourceKind", "getResourceKind()Lcom/ralrorel/mobile/entity/ResourceKind;"))};
    private final KClass<?> idClass;
    private final Lazy resourceKind$delegate;

    private ResourceType(KClass<?> idClass) {
        this.idClass = idClass;
        // Finds the first resource kind that lists this type.
        final class ResourceKindFinder extends Lambda<ResourceKind> implements Function0<ResourceKind> {
            @Override
            public final ResourceKind invoke() {
                // If several kinds list the same type, the one declared first in ResourceKind
                // wins, because the loop stops at the first match.
                ResourceKind[] kinds = ResourceKind.values();
                int length = kinds.length;
                int i = 0;
                ResourceKind kind;
                while (true) {
                    if (i >= length) {
                        kind = null;
                        break;
                    }
                    kind = kinds[i];
                    if (kind.getResourceTypes().contains(ResourceType.this)) {
                        break;
                    }
                    i++;
                }
                // Reached only when no kind lists this type; the NullPointerException propagates
                // out of getResourceKind, and because a lazy keeps no value after a failed
                // initializer, each later call repeats the scan and throws again.
                if (kind == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                return kind;
            }

            ResourceKindFinder() {
                super(0);
            }
        }
        // lazy with no mode argument is synchronized, so concurrent first calls run the scan only
        // once.
        this.resourceKind$delegate = LazyKt.lazy(new ResourceKindFinder());
    }

    public final KClass<?> getIdClass() {
        return this.idClass;
    }

    public final ResourceKind getResourceKind() {
        Lazy lazy = this.resourceKind$delegate;
        KProperty property = $$delegatedProperties[0];
        return (ResourceKind) lazy.getValue();
    }

}
