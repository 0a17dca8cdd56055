package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

/**
 * Local-backup privilege of {@code groups/self} "privileges"; the app reads none of its fields
 */
@Keep
public final class LocalBackup {
}
