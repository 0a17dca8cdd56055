package com.ralrorel.mobile.util

import android.text.Editable
import android.text.TextWatcher

// A TextWatcher that calls one function after each change of the text (login, password and other input fields).
class TextWatcherAdapter(private val afterChanged: (Editable?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        afterChanged(s)
    }
}
