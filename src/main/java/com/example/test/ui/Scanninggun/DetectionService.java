package com.example.test.ui.Scanninggun;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.bravira.mThermometry.control.ViewConstant;
import com.bravira.privinor.control.ViewEventNotifier;
import com.chice.scangun.ScanGun;

/**
 * 继承AccessibilityService，拦截手机按键
 */
public class DetectionService extends AccessibilityService {
    static final String TAG = "DetectionService";
    private ScanGun mScanGun = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        Log.e(TAG, "onAccessibilityEvent=============");

    }

    @Override
    public void onInterrupt() {

    }

    /**
     * 监听是否有按键按下
     *
     * @param event 事件
     * @return true 表示拦截该按键事件
     */
    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        Log.e(TAG, "event.getKeyCode()===" + event.getKeyCode());
        //按下按键时触发
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // Key codes up to KEYCODE_ENDCALL (including home, back and call) are never treated as
            // scanner input. Returning false lets them pass on.
            if (keyCode <= KeyEvent.KEYCODE_ENDCALL) {
                return false;
            } else if (mScanGun.isMaybeScanning(keyCode, event)) {
                //当前事件是属于扫描枪事件, 不对其进行分发处理
                return true;
            }
        }
        return super.onKeyEvent(event);
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate=============");
        // The scanner must be built before any key event arrives, because onKeyEvent dereferences
        // mScanGun without a null check.
        mScanGun = new ScanGun(new ScanGun.ScanGunCallBack() {
            @Override
            public void onScanFinish(String scanResult) {
                //扫描枪扫描结束后的输出结果,通过ViewEventNotifier进行事件通知
                Log.e(TAG, "scanResult===" + scanResult);
                // Empty scan results are dropped, so no message is sent for them.
                if (!TextUtils.isEmpty(scanResult)) {
                    // Listeners must match ViewConstant.scanResult to receive scan results.
                    ViewEventNotifier.INSTANCE.sendMessage(ViewConstant.scanResult, scanResult);
                }
            }
        });
        //默认键盘输入小于50ms的间隔为扫描枪扫描
        ScanGun.setMaxKeysInterval(50);
        super.onCreate();
    }
}
