package com.ralrorel.mobile.entity

import androidx.annotation.Keep

/**
 * A server component listed in [Versions]; the app reads none of its fields.
 */
@Keep
class Component
