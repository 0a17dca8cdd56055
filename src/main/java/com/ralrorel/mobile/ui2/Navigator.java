package com.ralrorel.mobile.ui2;

import android.content.Intent;

public interface Navigator extends RestoreView {
    void finishScreen();

    void goBack();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, RestoreParams restoreParams);

    void setRestoreParams(RestoreParams restoreParams);
}
