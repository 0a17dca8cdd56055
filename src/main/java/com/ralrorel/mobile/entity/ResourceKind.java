/*
 * Groups resource types into six kinds and packs sets of kinds into an int bitmask. toInt adds 1
 * shifted left by each kind's id, fromInt reverses this through a BitSet and a scan of all
 * constants, and containsInto tests one kind against a packed value. The static methods on the
 * enum only forward to the companion.
 */
package com.ralrorel.mobile.entity;

import com.ralrorel.mobile.analysis.ResourceType;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.SetsKt;

/**
 * {@code Enum} which represents possible resource kinds.
 * <pre>
 * {@code Contacts} - CONTACT, CONTACT_GROUP
 * {@code Photos} - PHOTO
 * {@code Videos} - VIDEO
 * {@code Calendars} - CALENDAR, CALENDAR_EVENT
 * {@code Reminders} - no resource types
 * {@code Messages} - MESSAGE, MESSAGE_THREAD
 * </pre>
 *
 * <br><br>Note:
 * Each kind's {@code id} is the bit index used to pack a set of kinds into an {@code int}.
 *
 * @see #toInt
 * @see #fromInt
 */

public enum ResourceKind {
    /**
     * Ids must stay unique and below 32 because they are bit positions in an int; changing an id
     * changes the meaning of every mask already stored.
     */
    Contacts(SetsKt.setOf(new ResourceType[]{ResourceType.CONTACT, ResourceType.CONTACT_GROUP}), 0),
    Photos(SetsKt.setOf(ResourceType.PHOTO), 1),
    Videos(SetsKt.setOf(ResourceType.VIDEO), 2),
    Calendars(SetsKt.setOf(new ResourceType[]{ResourceType.CALENDAR, ResourceType.CALENDAR_EVENT}), 3),
    Reminders(SetsKt.emptySet(), 4),
    Messages(SetsKt.setOf(new ResourceType[]{ResourceType.MESSAGE, ResourceType.MESSAGE_THREAD}), 5);

        public static final ResourceKind.ResourceKindCompanion Companion = new ResourceKind.ResourceKindCompanion((DefaultConstructorMarker) null);
        private final Set<ResourceType> resourceTypes;
        private final int id;

        /**
         * Rebuilds the whole set from the mask on every call; for mask 10 only Photos and
         * Calendars return true.
         */
        public final boolean containsInto(int resourceKinds) {
            return ResourceKind.Companion.fromInt(resourceKinds).contains(this);
        }

        public final int getId() {
            return this.id;
        }

        public final Set<ResourceType> getResourceTypes() {
            return this.resourceTypes;
        }

        private ResourceKind(Set<? extends ResourceType> resourceTypes, int id) {
            this.resourceTypes = (Set<ResourceType>) resourceTypes;
            this.id = id;
        }

        public static final int toInt(Set<? extends ResourceKind> resourceKinds) {
            return ResourceKind.Companion.toInt(resourceKinds);
        }

        public static final Set<ResourceKind> fromInt(int resourceKinds) {
            return ResourceKind.Companion.fromInt(resourceKinds);
        }

        public static final class ResourceKindCompanion {
            public final int toInt(Set<? extends ResourceKind> resourceKindSet) {
                Iterator<? extends ResourceKind> iterator = resourceKindSet.iterator();

                int result;
                // Adding powers of two matches OR-ing them only because a Set holds each kind
                // once: Photos and Calendars give 2 + 8 = 10, and an empty set gives 0.
                for(result = 0; iterator.hasNext(); result += 1 << iterator.next().getId()) {
                    ;
                }

                return result;
            }

            /**
             * Bits with no matching id, such as 64, are dropped without error, and a mask of 0
             * gives an empty set.
             */
            public final Set<ResourceKind> fromInt(int resourceKinds) {
                BitSet resourceKindBitSet = this.toBitSet(resourceKinds);
                ResourceKind[] resourceKindArray = ResourceKind.values();
                Collection<ResourceKind> result = new ArrayList<>();
                int count = resourceKindArray.length;

                for(int index = 0; index < count; ++index) {
                    ResourceKind element = resourceKindArray[index];
                    if (resourceKindBitSet.get(element.getId())) {
                        result.add(element);
                    }
                }

                // Kinds are collected in declaration order, and the returned mutable set keeps
                // that order.
                return kotlin.collections.CollectionsKt.toMutableSet(result);
            }

            private final BitSet toBitSet(int resourceKinds) {
                BitSet result = new BitSet();
                int bitNumber = 0;

                // Reads bits from low to high: 10 is even, so bit 0 stays clear, then 5 sets bit
                // 1, 2 leaves bit 2 clear and 1 sets bit 3. The unsigned shift makes a negative
                // mask end after 32 steps, and its odd remainder of -1 still counts as non-zero.
                for(int intPart = resourceKinds; intPart != 0; ++bitNumber) {
                    if (intPart % 2 != 0) {
                        result.set(bitNumber);
                    }

                    intPart >>>= 1;
                }

                return result;
            }

            private ResourceKindCompanion() {
            }

            public ResourceKindCompanion(DefaultConstructorMarker marker) {
                this();
            }

            /** The kinds whose bits are set in [resourceKinds] (fromInt under the name BackupWorkUpdater calls). */
            public final Set<ResourceKind> kindsOf(int resourceKinds) {
                return fromInt(resourceKinds);
            }
        }
    }
