/*
 * Holds an account error body that maps each key to a list of rules, each with an optional name, a
 * message and parameters; every field defaults to empty.
 */
package com.ralrorel.mobile.auth.entity

import androidx.annotation.Keep

@Keep
internal data class AccountErrorV1(
	val errors: Map<String, List<AccountErrorRule>> = mapOf()
) {

	@Keep
	data class AccountErrorRule(
		val rule: String? = null,
		val message: String? = null,
		val parameters: List<String> = listOf()
	)

}
