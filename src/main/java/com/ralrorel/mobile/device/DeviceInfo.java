package com.ralrorel.mobile.device;

import com.ralrorel.mobile.entity.DeviceType;

/**
 * Provides info about this device
 */
public interface DeviceInfo {

  /**
   * Returns model of this device
   * @return model as string
   */
  String getModel();

  /**
   * Returns name of this device
   * @return name as string
   */
  String getName();

  /**
   * Returns manufacturer of this device
   * @return manufacturer as string
   */
  String getManufacturer();

  /**
   * Returns API level of this device
   * @return API level
   */
  int getApiLevel();

  /**
   * Returns OS version of this device
   * @return version as string
   */
  String getOsVersion();

  /**
   * @return device id
   */
  String getDeviceId();

  /**
   * Returns DeviceType of this device
   * @return DeviceType
   */
  DeviceType getDeviceEntity();
}
