package com.ralrorel.mobile.ui2.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.ralrorel.acronistrueimage.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountViewTest {

    private static TextView text(View frame, int id) {
        return frame.findViewById(id);
    }

    @Test
    public void quotasShowUsageOfTheLimitAndWarnWhenStorageIsNearlyFullOrDevicesRunOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountView view = new AccountView(activity, null);
        view.setAccountName("user@example.com");
        view.setQuotas(Arrays.asList(
                new AccountView.QuotaData(AccountView.UnitType.BYTES, 950_000L, 1_000_000L, false),
                new AccountView.QuotaData(AccountView.UnitType.ITEMS, 3L, 3L, false)));

        View storage = view.findViewById(R.id.storage_quota_progress_frame);
        View devices = view.findViewById(R.id.device_quota_progress_frame);
        assertEquals(View.VISIBLE, storage.getVisibility());
        assertEquals(activity.getString(R.string.formatted_using, Formatter.formatFileSize(activity, 950_000L),
                Formatter.formatFileSize(activity, 1_000_000L)), text(storage, R.id.used).getText().toString());
        assertEquals(activity.getString(R.string.account_quota_info_storage_near_limit), text(storage, R.id.quota_info).getText().toString());
        assertEquals(View.VISIBLE, text(storage, R.id.quota_info).getVisibility());

        assertEquals("3 of 3", text(devices, R.id.used).getText().toString());
        assertEquals(activity.getString(R.string.account_quota_info_devices_full), text(devices, R.id.quota_info).getText().toString());

        view.setQuotas(Arrays.asList(new AccountView.QuotaData(AccountView.UnitType.BYTES, 10L, -1L, false)));
        assertEquals(View.GONE, text(storage, R.id.quota_info).getVisibility());
        assertEquals("10 B / Unlimited", text(storage, R.id.used_unlimited_value).getText().toString());
        assertEquals(View.GONE, devices.getVisibility());
    }
}
