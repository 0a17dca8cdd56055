/*
 * Lets an implementer create and prepare an options menu and handle a selected item, each step
 * returning a boolean.
 */
package com.ralrorel.mobile.ui2;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public interface OptionsMenuCallbacks {
    boolean createOptionsMenu(Menu menu, MenuInflater menuInflater);

    boolean onOptionsItemSelected(MenuItem menuItem);

    boolean prepareOptionsMenu(Menu menu);
}
