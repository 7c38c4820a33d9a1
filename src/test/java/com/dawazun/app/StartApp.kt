/*
 * Manual entry point run as a Robolectric test: sets up MainActivity, allows exact alarms, sends
 * one channel call named by the method property and prints the reply.
 */
package com.dawazun.app

import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlarmManager

// The start (README), named to stay out of the tests
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Set values become Int, else Long, else stay strings: "7" is an Int, "5000000000" a Long;
        // unset ones stay null.
        val args = listOf("id", "timestamp", "title", "body").associateWith { System.getProperty(it)?.run { toIntOrNull() ?: toLongOrNull() ?: this } }
        val result = MethodChannel.invoke(MainActivity.CHANNEL, System.getProperty("method"), args)
        println("reply: " + if (result.implemented) result.reply else "not implemented")
    }
}
