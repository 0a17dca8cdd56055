package com.ralrorel.account

import android.accounts.AccountManager
import android.content.Context

class AccountHelper {

    companion object {

        /**
         * The account type that this app's account authenticator declares, under which the previous app
         * generation kept its accounts; null when the app declares none.
         */
        fun getAccountType(context: Context): String? =
                AccountManager.get(context).authenticatorTypes
                        .firstOrNull { it.packageName == context.packageName }
                        ?.type
    }
}
