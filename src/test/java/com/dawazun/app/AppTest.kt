/*
 * Robolectric tests driving MainActivity's alarm channel as Dart would, via MethodChannel.invoke,
 * then checking the shadow AlarmManager, NotificationManager, PowerManager and started activities;
 * the last three tests build AlarmMethodHandler directly to pin down construct and reply.
 */
package com.dawazun.app

import alarm.bridge.AlarmMethodHandler
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class AppTest {
    class Throwing { init { error("boom") } }
    /**
     * name is non-null in Kotlin, yet allocation that skips the constructor leaves it null.
     */
    class Needs(val name: String)

    /**
     * setup runs onCreate, registering the handler every call goes through.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val alarms = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    private fun call(method: String, vararg args: Pair<String, Any>) = MethodChannel.invoke(MainActivity.CHANNEL, method, mapOf(*args))
    private fun reply(vararg methods: String) = methods.map { call(it).reply }
    private fun schedule(id: Int, at: Long) = call("scheduleAlarm", "id" to id, "timestamp" to at, "title" to "T$id", "body" to "B$id").reply
    /**
     * Removes one started intent per call, giving "action data" or null; overlayAndAlarmSettings
     * expects the newest first.
     */
    private fun started() = shadowOf(activity).nextStartedActivity?.run { "$action $data" }
    private fun fails(kind: Int, target: Any) = assertThrows(RuntimeException::class.java) { AlarmMethodHandler(kind, target).construct() }

    @Test
    fun scheduleAlarmReplacesByIdAndCancelAlarmRemovesOne() {
        // Exact alarms are not yet permitted, so the reply is false, and id 9 never appears below.
        assertEquals(false, schedule(9, 500))
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // 7 at 1000, 8 at 2000, then 7 at 3000: the repeat replaces the first 7, leaving alarms at
        // 2000 and 3000.
        assertEquals(listOf(true, true, true), listOf(schedule(7, 1000), schedule(8, 2000), schedule(7, 3000)))
        assertEquals(listOf("2000 8 medication:8", "3000 7 medication:7"), alarms.scheduledAlarms.sortedBy { it.triggerAtMs }.map {
            assertTrue(it.type == AlarmManager.RTC_WAKEUP && it.isAllowWhileIdle)
            // Renders "trigger id payload"; the payload is "medication:" plus the id.
            with(shadowOf(it.operation).savedIntent) { "${it.triggerAtMs} ${getIntExtra("id", 0)} ${getStringExtra("payload")}" }
        })
        assertEquals(true, call("cancelAlarm", "id" to 7).reply)
        assertEquals(listOf(2000L), alarms.scheduledAlarms.map { it.triggerAtMs })
    }

    @Test
    fun firedAlarmPostsANotificationThatOpensMainActivity() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        schedule(7, 1000)
        // Sending the operation and idling the main looper delivers the broadcast; the
        // notification is then looked up by the alarm id.
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        ShadowLooper.idleMainLooper()
        val notification = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(7)
        assertEquals("T7 B7", notification.extras.run { getString(Notification.EXTRA_TITLE) + " " + getString(Notification.EXTRA_TEXT) })
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals("com.dawazun.app.MainActivity medication:7", open.component!!.className + " " + open.getStringExtra("payload"))
    }

    @Test
    fun batteryOptimizationPromptOpensOnlyWhenNotExempt() {
        // Not exempt yet: the request replies true and opens the exemption screen for this
        // package.
        assertEquals(listOf(false, true), reply("isIgnoringBatteryOptimizations", "requestBatteryOptimizationExemption"))
        assertEquals("${Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS} package:com.dawazun.app", started())
        shadowOf(activity.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(activity.packageName, true)
        // Once exempt, it still replies true but starts nothing.
        assertEquals(listOf(true, true), reply("isIgnoringBatteryOptimizations", "requestBatteryOptimizationExemption"))
        assertNull(started())
    }

    @Test
    fun overlayAndAlarmSettings() {
        assertEquals(listOf(false), reply("canDrawOverlays"))
        ShadowSettings.setCanDrawOverlays(true)
        // The exact-alarm screen carries no data; the overlay screen targets the package.
        assertEquals(listOf(true, true, true), reply("canDrawOverlays", "openOverlaySettings", "openAlarmSettings"))
        assertEquals("${Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM} null", started())
        assertEquals("${Settings.ACTION_MANAGE_OVERLAY_PERMISSION} package:com.dawazun.app", started())
    }

    @Test
    fun unknownMethodIsNotImplemented() = assertFalse(call("vibrate").implemented)

    @Test
    fun noArgsConstructorMakesAnInstanceOrNamesTheFailure() {
        // Kind 2 takes a Constructor: a public no-arg one is invoked; an abstract class fails with
        // a named message, and a throwing body keeps its exception as cause.
        assertTrue(AlarmMethodHandler(2, StringBuilder::class.java.getConstructor()).construct() is StringBuilder)
        assertEquals("Failed to invoke constructor 'java.io.InputStream()' with no args", fails(2, java.io.InputStream::class.java.getConstructor()).message)
        assertEquals("boom", fails(2, Throwing::class.java.getConstructor()).cause!!.message)
    }

    @Test
    fun otherKindsAllocateWithoutAConstructor() {
        // Kind 0 takes a Class and makes an instance without its constructor; kind 1 is expected
        // to fail for java.lang.Class.
        assertNull((AlarmMethodHandler(0, Needs::class.java).construct() as Needs).name)
        assertTrue(fails(1, Class::class.java).message!!.startsWith("Unable to create instance of class java.lang.Class."))
    }

    @Test
    fun keyEventReplyPassesHandledToTheCallback() {
        val seen = ArrayList<Boolean>()
        // A handler wrapping a handler around an EventResponseHandler: "handled": true gives true,
        // while a null event or a missing key gives false.
        val reply = AlarmMethodHandler(0, AlarmMethodHandler(0, KeyEventChannel.EventResponseHandler { seen.add(it) }))
        for (event in listOf(JSONObject("{\"handled\":true}"), null, JSONObject("{}"))) reply.reply(event)
        assertEquals(listOf(true, false, false), seen)
    }
}
