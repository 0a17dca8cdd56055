package com.ralrorel.mobile.entity.api;

import androidx.annotation.Keep;

/**
 * "pricing" part of {@code groups/self}; the app reads none of its fields
 */
@Keep
public final class Pricing {
}
