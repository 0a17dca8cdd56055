package com.ralrorel.mobile.wrm.backup;

import h.v;

public final class BackupUtilsKt {
    private static final v octetStreamType = v.d("application/octet-stream");

    public static final void checkpoint() {
        throwIfInterrupted();
    }

    public static final v getOctetStreamType() {
        return octetStreamType;
    }

    private static final void throwIfInterrupted() {
        if (Thread.interrupted()) {
            throw sneakyThrow(new InterruptedException("Backup was interrupted"));
        }
    }

    // Rethrows any throwable unchecked, the way Kotlin code throws checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
