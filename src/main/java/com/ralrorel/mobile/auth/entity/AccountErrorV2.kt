/*
 * Holds an account error body with an optional message and optional email and password error
 * lists.
 */
package com.ralrorel.mobile.auth.entity

import androidx.annotation.Keep

@Keep
internal data class AccountErrorV2(
		val message: String?,
		val errors: Errors?
) {

	@Keep
	data class Errors(
		val email: List<String>?,
		val password: List<String>?
	)

}
