package com.ralrorel.mobile.util.fake;

public final class SmsReceiver extends SmsIntentReceiver {

}
