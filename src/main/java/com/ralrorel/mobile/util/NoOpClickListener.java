/*
 * A shared dialog button listener that does nothing, so a click only dismisses the dialog as
 * AlertDialog buttons do by default.
 */
package com.ralrorel.mobile.util;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
