package com.ralrorel.mobile.ui2.accountprovider;

import com.ralrorel.mobile.ui2.MvpView;

import java.util.List;

/**
 * The "contact your provider" screen: the provider's contacts, one item each.
 */
public interface AccountProviderView extends MvpView {

    void showItems(List<AccountProviderItem> items);

    void showProgress();

    void hideProgress();
}
