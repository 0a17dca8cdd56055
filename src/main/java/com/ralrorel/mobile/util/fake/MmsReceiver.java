package com.ralrorel.mobile.util.fake;

public final class MmsReceiver extends SmsIntentReceiver {

}
