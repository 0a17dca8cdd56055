/*
 * Supplies the follow-us list and reacts to clicks on it. loadItems builds one FollowUsListItem
 * per SocialNetwork constant and drives the view through hideItems, showItems and showLoading, in
 * that order. onItemClicked maps each constant to one SettingsNavigator method, so the navigator
 * must be set before the first click arrives.
 */
package com.ralrorel.mobile.ui2.cloud.about.followus;

import android.os.Bundle;

import com.ralrorel.mobile.navigation.SettingsNavigator;
import com.ralrorel.mobile.ui2.ViewStatePresenter;

import java.util.ArrayList;
import java.util.HashMap;

public final class FollowUsPresenter extends ViewStatePresenter<FollowUsView, SettingsNavigator> {

    public static final Factory Companion = new Factory(null);
    private HashMap viewCache;

    public FollowUsPresenter() {
        setTag("FollowUsPresenter");
    }

    public final void onItemClicked(FollowUsListItem followUsListItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(followUsListItem, "followUsListItem");
        // Each of the five constants has a case; with no default, a constant outside these cases
        // does nothing on click.
        switch (followUsListItem.getFollowUsItem()) {
            case FACEBOOK:
                getNavigator().openFacebook();
                break;
            case INSTAGRAM:
                getNavigator().openInstagram();
                break;
            case TWITTER:
                getNavigator().openTwitter();
                break;
            case YOUTUBE:
                getNavigator().openYoutube();
                break;
            case LINKEDIN:
                getNavigator().openLinkedIn();
                break;
        }
    }

    public final void loadItems() {
        getViewState().hideItems();
        SocialNetwork[] values = SocialNetwork.values();
        // Capacity is preset to values.length, which is 5, and items follow enum declaration
        // order.
        ArrayList arrayList = new ArrayList(values.length);
        for (SocialNetwork fu : values)
            arrayList.add(new FollowUsListItem(fu));
        getViewState().showItems(arrayList);
        // Called after showItems, so loading ends and the title refreshes only once the list holds
        // its data.
        getViewState().showLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public final FollowUsPresenter newInstance() {
            FollowUsPresenter observerFollowUsPresenter = new FollowUsPresenter();
            // Gives the presenter an empty arguments Bundle.
            observerFollowUsPresenter.setArguments(new Bundle());
            return observerFollowUsPresenter;
        }

        public Factory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
