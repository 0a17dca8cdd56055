/*
 * Wraps one SocialNetwork constant as a list row; the adapter sorts, compares and binds rows by
 * that constant's id.
 */
package com.ralrorel.mobile.ui2.cloud.about.followus;

public final class FollowUsListItem {
    private final SocialNetwork followUsItem;

    public FollowUsListItem(SocialNetwork followUsItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(followUsItem, "followUsItem");
        this.followUsItem = followUsItem;
    }

    public final SocialNetwork getFollowUsItem() {
        return this.followUsItem;
    }
}
