package com.example.test.ui.camera;

public class SettingVar {
	public static boolean isSettingAvailable = true;
	public static int cameraPreviewRotation = 90;
	/**
	 * These stay 0 until assigned. Every holder shares the same mutable values.
	 */
	public static int mWidth;
	public static int mHeight;

    public static boolean iscameraNeedConfig = false;
}
