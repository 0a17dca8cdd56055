package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

/**
 * "usage" part of {@code groups/self}; the app reads none of its fields
 */
@Keep
public final class Usage {
}
