package com.example.test.ui.ScreenOff;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接受设备管理器的广播.
 */

public class ScreenOffAdminReceiver extends DeviceAdminReceiver {

    /**
     * Both callbacks only log. Enabling or disabling the admin changes no state.
     */
    @Override
    public void onEnabled(Context context, Intent intent) {
        Log.e("TAG", "设备管理器使用========");
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        Log.e("TAG", "设备管理器没有使用========");
    }

}
