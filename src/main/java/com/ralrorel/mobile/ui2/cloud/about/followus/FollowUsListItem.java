package com.ralrorel.mobile.ui2.cloud.about.followus;

public final class FollowUsListItem {
    private final SocialNetwork followUsItem;

    public FollowUsListItem(SocialNetwork followUsItem) {
        kotlin.y.d.k_2.f(followUsItem, "followUsItem");
        this.followUsItem = followUsItem;
    }

    public final SocialNetwork getFollowUsItem() {
        return this.followUsItem;
    }
}
