/*
 * EditText extension helpers that show or hide the soft keyboard through the KeyboardUtils
 * singleton, using the field's own context.
 */
package com.ralrorel.mobile.ui2.util;

import android.content.Context;
import android.widget.EditText;

public final class KeyboardUtilsKt {

    public static final void showKeyboard(EditText $this$showKeyboard) {
        KeyboardUtils keyboard = KeyboardUtils.INSTANCE;
        Context context = $this$showKeyboard.getContext();
        keyboard.show(context, $this$showKeyboard);
    }

    public static final void hideKeyboard(EditText $this$hideKeyboard) {
        // Focus is cleared before hiding, so the field stops holding input focus.
        $this$hideKeyboard.clearFocus();
        KeyboardUtils.INSTANCE.hide($this$hideKeyboard.getContext(), $this$hideKeyboard);
    }
}
