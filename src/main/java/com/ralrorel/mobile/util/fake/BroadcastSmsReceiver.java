package com.ralrorel.mobile.util.fake;

public final class BroadcastSmsReceiver extends SmsIntentReceiver {

}
