/*
 * Stand-in for ScanGun of the scan-gun library (not served): key-down events that follow each
 * other within the interval are one scan; Enter ends it and hands the characters to the callback.
 * Modifier keys, such as the Shift a scanner presses before a capital letter, add no character.
 */
package com.chice.scangun;

import android.view.KeyEvent;

public class ScanGun {
    private static long maxKeysInterval = 50;

    private final ScanGunCallBack callBack;
    private final StringBuilder scanned = new StringBuilder();
    private long lastKeyTime;

    public interface ScanGunCallBack {
        void onScanFinish(String scanResult);
    }

    public ScanGun(ScanGunCallBack callBack) {
        this.callBack = callBack;
    }

    public static void setMaxKeysInterval(long interval) {
        maxKeysInterval = interval;
    }

    /**
     * Returns true for the keys taken as part of a scan; the first key of a burst passes on.
     */
    public boolean isMaybeScanning(int keyCode, KeyEvent event) {
        long time = event.getEventTime();
        boolean inScan = scanned.length() > 0 && time - lastKeyTime <= maxKeysInterval;
        lastKeyTime = time;
        if (!inScan) {
            scanned.setLength(0);
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (!inScan) {
                return false;
            }
            String result = scanned.toString();
            scanned.setLength(0);
            callBack.onScanFinish(result);
            return true;
        }
        if (KeyEvent.isModifierKey(keyCode)) {
            return inScan;
        }
        int character = event.getUnicodeChar(event.getMetaState());
        if (character == 0) {
            scanned.setLength(0);
            return false;
        }
        scanned.append((char) character);
        return inScan;
    }
}
