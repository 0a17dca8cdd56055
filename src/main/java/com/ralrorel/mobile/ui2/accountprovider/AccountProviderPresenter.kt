package com.ralrorel.mobile.ui2.accountprovider

import android.os.Bundle

import com.ralrorel.acronistrueimage.R
import com.ralrorel.mobile.entity.api.GroupsSelfBrand
import com.ralrorel.mobile.navigation.SettingsNavigator
import com.ralrorel.mobile.ui2.ViewStatePresenter

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The service provider's contacts (the tenant's brand of the destination's account): one item per contact that the
 * brand holds; a click dials the phone or opens the address.
 */
class AccountProviderPresenter : ViewStatePresenter<AccountProviderView, SettingsNavigator>() {

    companion object {
        val TAG = "AccountProviderPresenter"
        private const val LOAD_TASK_TAG = "LOAD_BRAND_TASK_TAG"

        fun newInstance(destinationId: String): AccountProviderPresenter {
            return AccountProviderPresenter().apply {
                arguments = Bundle().apply { putString("di_id", destinationId) }
            }
        }
    }

    init {
        setTag(TAG)
    }

    fun refresh() {
        removeAndDisposeTask(LOAD_TASK_TAG)
        viewState.showProgress()
        val task = Single
                .fromCallable {
                    val destination = destinationManager.getItemById(diId)
                    destination.provider.loadGroups(false, destination.storageInfo)
                }
                .map(::toItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { removeAndDisposeTask(LOAD_TASK_TAG) }
                .subscribe({
                    viewState.showItems(it)
                    viewState.hideProgress()
                }, {
                    viewState.hideProgress()
                    viewState.showError(it)
                })
        addTaggedDisposable(LOAD_TASK_TAG, task)
    }

    fun onItemClick(item: AccountProviderItem) {
        val contact = item.subtitle ?: return
        timber.log.Timber.v("onItemClick(${item.type})")
        if (item.type == AccountProviderType.PHONE) {
            navigator.dialNumber(contact)
        } else {
            navigator.openBrowser(contact)
        }
    }

    private fun toItems(brand: GroupsSelfBrand): List<AccountProviderItem> {
        val items = AccountProviderType.values().mapNotNull { type ->
            val contact = when (type) {
                AccountProviderType.PHONE -> brand.phone
                AccountProviderType.INTERNET -> brand.url
                AccountProviderType.SUPPORT -> brand.supportUrl
                AccountProviderType.LEGAL_INFORMATION -> brand.legalUrl
            }
            if (contact.isNullOrBlank()) null else AccountProviderItem(type).apply {
                subtitle = contact.trim()
                titleRes = when (type) {
                    AccountProviderType.PHONE -> R.string.account_provider_phone
                    AccountProviderType.INTERNET -> R.string.account_provider_internet
                    AccountProviderType.SUPPORT -> R.string.account_provider_support
                    AccountProviderType.LEGAL_INFORMATION -> R.string.about_item_legal_information
                }
                iconRes = when (type) {
                    AccountProviderType.PHONE -> R.drawable.ic_contact_24px
                    AccountProviderType.INTERNET -> R.drawable.ic_links_24px
                    AccountProviderType.SUPPORT -> R.drawable.ic_feedback_24px
                    AccountProviderType.LEGAL_INFORMATION -> R.drawable.ic_info_ouline_24px
                }
            }
        }
        // A divider under every item but the last
        items.dropLast(1).forEach { it.isVisible = true }
        return items
    }
}
