package com.ralrorel.mobile.util.fake;

import android.app.Activity;

public final class ComposeSmsActivity extends Activity {
}
