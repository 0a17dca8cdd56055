/*
 * Holds static helpers for restore code: a fixed list and set of item types, a space listener that
 * rejects too little free space, and a cancellation check. The check turns a thread interrupt into
 * a thrown InterruptedException.
 */
package com.ralrorel.mobile.restore;

import com.ralrorel.mobile.archive3.ItemType;
import com.ralrorel.mobile.exception.OutOfFreeSpaceException;
import com.ralrorel.mobile.provider.media.SpaceListener;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class RestoreSupport {
    private static final List<ItemType> ENTITY_TYPES = CollectionsKt.listOf(new ItemType[]{ItemType.MESSAGE_THREAD, ItemType.MESSAGE, ItemType.MEDIA, ItemType.CALENDAR,
            ItemType.EVENT, ItemType.CONTACT_GROUP, ItemType.CONTACT});
    /**
     * Built from ENTITY_TYPES during class initialization, so it must stay declared after that
     * list.
     */
    private static final Set<ItemType> ENTITY_TYPE_SET = CollectionsKt.toSet(RestoreSupport.ENTITY_TYPES);
    private static final SpaceListener FREE_SPACE_CHECKER = new SpaceListener() {
        @Override
        public void onProgress(String path, long requiredBytes, long freeBytes) throws OutOfFreeSpaceException {
            Intrinsics.checkNotNullParameter(path, "path");
            // Keeps a fixed reserve on top of the required space
            long withReserve = requiredBytes + 10000000L;
            if (freeBytes < withReserve) {
                throw new OutOfFreeSpaceException(path, withReserve, freeBytes);
            }
        }
    };

    public static final void checkCancelled() {
        throwIfInterrupted();
    }

    public static final SpaceListener getFreeSpaceChecker() {
        return FREE_SPACE_CHECKER;
    }

    public static final List<ItemType> getEntityTypes() {
        return ENTITY_TYPES;
    }

    private static final void throwIfInterrupted() {
        try {
            // Thread.interrupted clears the interrupt flag, so a later check passes unless the
            // thread is interrupted again.
            if (Thread.interrupted()) {
                throw new InterruptedException("Restore was interrupted");
            }
        } catch (Throwable thrown) {
            // This catches the InterruptedException thrown just above, and sneakyThrow passes it
            // on to callers of checkCancelled even though no throws clause declares it.
            throw sneakyThrow(thrown);
        }
    }

    public static final Set<ItemType> getEntityTypeSet() {
        return ENTITY_TYPE_SET;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
