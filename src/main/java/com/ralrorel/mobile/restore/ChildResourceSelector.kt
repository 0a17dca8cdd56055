/*
 * Turns a downloadable item into the sequence of child-item lists it yields, in a form usable
 * wherever a plain function is expected.
 */
package com.ralrorel.mobile.restore

import com.ralrorel.mobile.archive3.DownloadableItem
import com.ralrorel.mobile.archive3.ResourceWithChildren

internal object ChildResourceSelector : Function1<DownloadableItem, Sequence<List<DownloadableItem>>> {
    /**
     * The unchecked cast throws ClassCastException for any item that is not a
     * ResourceWithChildren.
     */
    override fun invoke(it: DownloadableItem): Sequence<List<DownloadableItem>> =
        (it as ResourceWithChildren).listChildren(false)
}
