/*
 * Gathers device identity values for the DeviceInfo interface on Android, most of them read once
 * at construction from Build, the secure ANDROID_ID setting and the context's tablet check. The
 * display name and the id string are computed lazily on first request and then cached.
 */
package com.ralrorel.mobile.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.ralrorel.mobile.entity.DeviceType
import com.ralrorel.mobile.entity.OsType
import com.ralrorel.mobile.util.isTablet
import java.math.BigInteger
import java.util.UUID

class DeviceInfo2(context: Context) : DeviceInfo {

    @SuppressLint("HardwareIds")
    private val hardware = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    private val deviceType = if (context.isTablet()) DeviceType.TABLET else DeviceType.PHONE

    private val model = Build.MODEL
    private val manufacturer = Build.VERSION.RELEASE

    private val deviceId = Build.HARDWARE
    private val apiLevel = OsType.ANDROID.ordinal

    private val idLazy by lazy {
        // ANDROID_ID is parsed as hex and its low 64 bits become the UUID's least significant
        // half, while the high half comes from AppUuid.getUuid(); the text is then upper-cased.
        UUID(AppUuid.getUuid().mostSignificantBits, BigInteger(hardware, 16).toLong()).toString().toUpperCase()
    }

    private val nameLazy by lazy(BluetoothNameProvider)


    override fun getName() = nameLazy
    override fun getDeviceId() = deviceId
    override fun getModel() = model
    override fun getApiLevel() = apiLevel
    override fun getManufacturer() = manufacturer
    override fun getDeviceEntity() = deviceType
    /**
     * Returns the lazily built id string rather than a value taken from Build.
     */
    override fun getOsVersion(): String = idLazy
    override fun toString(): String {
        return "Device: ${getModel()} Android ${getManufacturer()} ${getDeviceId()}"
    }

    private object BluetoothNameProvider : () -> String {
        override fun invoke(): String {
            // Falls back to Build.MODEL when there is no Bluetooth adapter or its name is null or
            // blank.
            return BluetoothAdapter.getDefaultAdapter()
                    ?.name?.takeIf { it.isNotBlank() }
                    ?: Build.MODEL
        }
    }
}
