/*
 * Assigns the DeviceInfo directly to the presenter's androidDevice field.
 */
package com.ralrorel.mobile.ui2.archivelist;

import com.ralrorel.mobile.device.DeviceInfo;

public final class ArchiveViewBinder {

   public static void setPreview(CompositeArchivesListPresenter presenter, DeviceInfo value) {
      presenter.androidDevice = value;
   }
}
