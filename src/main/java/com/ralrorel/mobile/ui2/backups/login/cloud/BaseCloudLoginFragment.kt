/*
 * Serves as the base for cloud login screens that get their setup through fragment arguments.
 * createArguments builds the Bundle, and the protected getters read the same keys back on each
 * access, so both sides must use identical key strings.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud

import android.os.Bundle
import com.ralrorel.mobile.backup.DestinationItemFactory as NewDestinationInteractor
import com.ralrorel.mobile.ui2.BaseMvpFragment
import com.ralrorel.mobile.ui2.MvpView
import com.ralrorel.mobile.ui2.Presenter
import java.io.Serializable

abstract class BaseCloudLoginFragment<P, V>: BaseMvpFragment<P, V>()
where P: Presenter<V>, V: MvpView {
    /**
     * Each getter dereferences arguments with !!, so reading one before arguments are attached
     * throws. A cast also throws if a key holds another type.
     */
    protected val createType get() = arguments!!.getSerializable("create_type") as NewDestinationInteractor.DestinationStatus
    protected val loginType get() = arguments!!.getSerializable("login_type") as LoginType
    protected val defaultLogin: String? get() = arguments!!.getString("login")
    protected val origin: String get() = arguments!!.getString("origin")!!

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun createArguments(id: String, origin: String, loginType: LoginType, createType: NewDestinationInteractor.DestinationStatus,
                            login: String? = null, password: CharArray? = null)
                = Bundle().apply {
                    putString("di_id", id)
                    putString("origin", origin)
                    putSerializable("login_type", loginType)
                    putSerializable("create_type", createType)
                    putString("login", login)
                    // The char array is stored as a Serializable, and a null password is stored as
                    // null.
                    putSerializable("password", password as Serializable?)
                }
    }
}
