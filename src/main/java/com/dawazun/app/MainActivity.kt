/*
 * Binds CHANNEL to an AlarmMethodHandler made from 0 and this activity in onCreate, so channel
 * calls reach it only after creation.
 */
package com.dawazun.app

import alarm.bridge.AlarmMethodHandler
import android.app.Activity
import android.os.Bundle
import io.flutter.plugin.common.MethodChannel

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MethodChannel(CHANNEL).setMethodCallHandler(AlarmMethodHandler(0, this))
    }

    companion object {
        const val CHANNEL = "com.dawazun.app/alarm"
    }
}
