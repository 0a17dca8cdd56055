package com.ralrorel.mobile.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.ralrorel.mobile.entity.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2Test {

  @Test
  @Config(qualifiers = "sw600dp")
  public void theDeviceUuidJoinsTheAppUuidWithTheAndroidIdAndTabletsAreTold() {
    Context context = RuntimeEnvironment.getApplication();
    Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "f1234abcd5678ef9");

    DeviceInfo2 device = new DeviceInfo2(context);

    // the backups of this device are looked up by this id (named getOsVersion in DeviceInfo)
    assertEquals("02428699-0B2E-4750-F123-4ABCD5678EF9", device.getOsVersion());
    assertEquals(DeviceType.TABLET, device.getDeviceEntity());
  }
}
