package com.example.test;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Reciever extends BroadcastReceiver{
	private final static String TAG = "vrserver";
	private Context mContext = null;
    boolean mIsCharging = false;
    boolean mIsBootComplete = false;
	AlertDialog ad = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		// The context is kept only until the next broadcast replaces it. This receiver does
		// nothing but log.
		mContext = context;
		Log.d("YUANDAN","we recieve time broadcast");
	}


}
