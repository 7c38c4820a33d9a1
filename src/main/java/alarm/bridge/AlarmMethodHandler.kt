/*
 * Bridges a Flutter method channel to Android alarm, battery-optimization and overlay settings,
 * and also serves as a Gson object constructor and a key-event reply. What target holds depends on
 * the role an instance is built for. Method calls cast it to the main activity, construct treats
 * it as a Constructor or a Class according to kind, and reply expects another AlarmMethodHandler
 * whose own target is a key-event response handler.
 */
package alarm.bridge

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.dawazun.app.AlarmReceiver
import com.dawazun.app.MainActivity
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.reflect.ReflectionHelper
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

class AlarmMethodHandler(@JvmField val kind: Int, @JvmField val target: Any?) : ObjectConstructor<Any?>, MethodChannel.MethodCallHandler, BasicMessageChannel.Reply<Any?> {

    // Kind 2 holds a no-args constructor; any other kind holds a class to instantiate
    override fun construct(): Any? {
        return when (kind) {
            2 -> {
                val constructor = target as Constructor<*>
                try {
                    // Failures are rethrown as RuntimeException naming the constructor; for
                    // InvocationTargetException the cause passed on is the exception the
                    // constructor itself threw.
                    constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e)
                } catch (e: InvocationTargetException) {
                    throw RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e.cause)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e)
                }
            }
            else -> {
                val c = target as Class<*>?
                try {
                    // UnsafeAllocator creates the object without running any constructor, so
                    // fields keep JVM defaults until populated.
                    UnsafeAllocator.INSTANCE.newInstance(c)
                } catch (e: Exception) {
                    throw RuntimeException("Unable to create instance of " + c + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e)
                }
            }
        }
    }

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        // The cast runs before the method name is checked, so even an unknown method needs target
        // to be a MainActivity.
        val activity: MainActivity = target as MainActivity
        when (call.method) {
            "scheduleAlarm" -> {
                // Missing arguments fall back to id 0, timestamp 0 and empty title and body, so
                // every call without an id shares request code 0.
                val id = call.argument("id") as Int? ?: 0
                val timestamp = call.argument("timestamp") as Long? ?: 0L
                val title = call.argument("title") as String? ?: ""
                val body = call.argument("body") as String? ?: ""

                Log.d("MainActivity", "🔔 scheduleAlarm called: id=$id, timestamp=$timestamp")

                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // On Android 12 and later, without exact-alarm permission the call answers false
                // and schedules nothing; openAlarmSettings leads to the screen that grants it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                    result.success(false)
                    return
                }
                val intent = Intent(activity, AlarmReceiver::class.java).apply {
                    putExtra("id", id)
                    putExtra("title", title)
                    putExtra("body", body)
                    // For example, id 7 gives the payload "medication:7".
                    putExtra("payload", "medication:$id")
                }


                // The id doubles as the request code, so each id has its own PendingIntent;
                // scheduling the same id again replaces its extras via FLAG_UPDATE_CURRENT and
                // replaces its pending alarm.
                val pendingIntent = PendingIntent.getBroadcast(
                    activity, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )


                // RTC_WAKEUP reads timestamp as wall-clock epoch milliseconds, and this call lets
                // the alarm fire during Doze.
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, timestamp, pendingIntent
                )

                result.success(true)
            }

            "cancelAlarm" -> {
                val id = call.argument("id") as Int? ?: 0
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // No extras are needed because PendingIntent matching ignores extras; the same
                // receiver class and request code find the PendingIntent made by scheduleAlarm.
                val intent = Intent(activity, AlarmReceiver::class.java)
                val pendingIntent = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                alarmManager.cancel(pendingIntent)
                result.success(true)
            }
            "isIgnoringBatteryOptimizations" -> {
                val powerManager = activity.getSystemService(Context.POWER_SERVICE) as android.os.PowerManager
                val isIgnoring = powerManager.isIgnoringBatteryOptimizations(activity.packageName)
                result.success(isIgnoring)
            }
            "requestBatteryOptimizationExemption" -> {
                val powerManager = activity.getSystemService(Context.POWER_SERVICE) as android.os.PowerManager
                // The exemption prompt opens only when the app is not already exempt; the call
                // reports true whether or not it was shown or accepted.
                if (!powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                        data = Uri.parse("package:" + activity.packageName)
                    }
                    activity.startActivity(intent)
                }
                result.success(true)
            }
            "openAlarmSettings" -> {
                // Before Android 12 nothing is opened, yet the call still reports true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                    activity.startActivity(intent)
                }
                result.success(true)
            }
            "canDrawOverlays" -> {
                if (Settings.canDrawOverlays(activity)) {
                    result.success(true)
                } else {
                    result.success(false)
                }
            }
            "openOverlaySettings" -> {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${activity.packageName}")
                )
                activity.startActivity(intent)
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }

    // Passes on whether the framework reported the key event as handled
    override fun reply(event: Any?) {
        var handled = false
        // A null event or a JSON error leaves handled false; {"handled":true} yields true, while a
        // message lacking the key is logged and yields false.
        if (event != null) {
            try {
                handled = (event as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        ((target as AlarmMethodHandler).target as KeyEventChannel.EventResponseHandler).onFrameworkResponse(handled)
    }
}
