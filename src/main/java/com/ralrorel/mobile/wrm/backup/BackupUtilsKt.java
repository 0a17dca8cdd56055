package com.ralrorel.mobile.wrm.backup;

import okhttp3.MediaType;

public final class BackupUtilsKt {
    private static final MediaType octetStreamType = MediaType.parse("application/octet-stream");

    public static final void checkpoint() {
        throwIfInterrupted();
    }

    public static final MediaType getOctetStreamType() {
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
