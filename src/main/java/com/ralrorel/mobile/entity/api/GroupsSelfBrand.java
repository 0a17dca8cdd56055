package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

/**
 * Answer of {@code groups/self/brand}; the app reads none of its fields
 */
@Keep
public final class GroupsSelfBrand {
}
