/*
 * Integer resource ids for branded strings: three are set in their declarations and six in a
 * static initializer that runs once when the class loads.
 */
package com.ralrorel.mobile.branding;

public final class ResourceIds {
  /**
   * A constant initializer makes this a compile-time constant that other classes inline when they
   * are compiled, unlike the blank finals set in the static block.
   */
  public static final int app_name = 2131755076;

  public static final int brand_name;

  public static final int branded_cloud_name = 2131755143;

  public static final int destination_type_cloud_name;

  public static final int status_bar_notification_info_overflow = 2131755751;

  public static final int restored_contacts_group_name;

  public static final int restored_files_folder_name;

  public static final int restored_files_folder_root_name_primary;

  public static final int restored_files_folder_root_name_sd_card;

  static {
    brand_name = 2131755141;
    destination_type_cloud_name = 2131755237;
    restored_contacts_group_name = 2131755676;
    restored_files_folder_name = 2131755677;
    restored_files_folder_root_name_primary = 2131755678;
    restored_files_folder_root_name_sd_card = 2131755679;
  }
}
