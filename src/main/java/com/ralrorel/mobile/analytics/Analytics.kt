package com.ralrorel.mobile.analytics

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Usage analytics of the app: hands each named event (a tab opened, a button tapped) to Firebase Analytics.
 */
class Analytics(private val firebaseAnalytics: FirebaseAnalytics) {

    fun logEvent(event: String) {
        firebaseAnalytics.logEvent(event, null)
    }
}
