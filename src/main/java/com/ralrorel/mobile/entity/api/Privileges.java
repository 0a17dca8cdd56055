package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

/**
 * "privileges" part of {@code groups/self}, typed by the kind of privilege; the app reads none of its fields
 */
@Keep
public final class Privileges<T> {
}
