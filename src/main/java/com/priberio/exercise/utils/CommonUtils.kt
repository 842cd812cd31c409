/*
 * Gathers app-wide helpers behind one shared instance: view animations, toasts and logs, store,
 * mail and share intents, asset reading and file copying, a single preferences file, time and size
 * formatting, service control, a usage-access check and vibration. Most methods take their context
 * from App.instance rather than a parameter, so the application object must exist before they are
 * called; the intent helpers use the caller's context instead. The four public save methods differ
 * only in the target directory and all hand off to the private saveFile. Size text is built by
 * formatSize, which picks a divider from the K to T fields and passes it to format.
 */
package com.priberio.exercise.utils

import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.core.content.FileProvider

import com.priberio.exercise.App
import com.priberio.exercise.view.dialog.PolicyDialog
import com.priberio.exercise.view.event.OnActionCallback
import com.priberio.exercise.view.event.OnCommonCallback

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class CommonUtils {

    companion object {
        /**
         * Created once when the companion is first touched; callers reach the helpers through it.
         */
        val instance = CommonUtils()
    }

    /**
     * Name of the one SharedPreferences file that the preference methods below read, write and
     * clear.
     */
    private val FILE_SETTING = "setting.pref"
    private val PUBLISH_NAME = "Example Publisher"
    private val EMAIL = "support@mail.example"
    private val SUBJECT = "Home Workout"

    private val TAG = CommonUtils::class.java.name

    /**
     * Binary size steps used by formatSize: each is 1024 times the one before, so T is 1024^4 =
     * 1,099,511,627,776 bytes, well inside Long range.
     */
    private val K: Long = 1024L
    private val M: Long = 1024L * 1024L
    private val G: Long = M * 1024L
    private val T: Long = G * 1024L

    /**
     * Loads the animation resource with the application context and starts it on the view at once.
     */
    fun loadAnim(view: View, animFile: Int) {
        val animation = AnimationUtils.loadAnimation(App.instance, animFile)
        view.startAnimation(animation)
    }

    /**
     * Works like the one-argument form, but reports through callback with KEY_LOAD_ANIM and no
     * data once the animation ends; only the end event is handled.
     */
    fun loadAnim(view: View, animFile: Int, callback: OnActionCallback) {
        val animation = AnimationUtils.loadAnimation(App.instance, animFile)
        animation.setAnimationListener(object : OnCommonCallback() {
            override fun onAnimationEnd(animation: Animation?) {
                callback.callBack(ConstantUtils.KEY_LOAD_ANIM, null)
            }
        })
        view.startAnimation(animation)
    }

    fun toast(text: String) {
        Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()
    }

    fun log(text: String) {
        Log.d(TAG, text)
    }

    /**
     * Any failure, such as no installed app able to open the URL, is swallowed, so the call then
     * does nothing.
     */
    fun openLinkApp(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (e: Exception) {

        }
    }

    fun shareApp(context: Context) {
        var intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // Builds a store link to this app; the trim drops leading and trailing characters at or
        // below a space from the package name.
        val shareBody = "https://play.google.com/store/apps/details?id=" + context.packageName.trim { it <= ' ' }
        intent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT)
        intent.putExtra(Intent.EXTRA_TEXT, shareBody)
        context.startActivity(Intent.createChooser(intent, "Share to"))
    }

    fun support(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        val data = Uri.parse("mailto:?SUBJECT=" + SUBJECT + "&body=" + "" + "&to=" + EMAIL)
        intent.data = data
        context.startActivity(Intent.createChooser(intent, "Send mail..."))
    }

    /**
     * Tries the store app's market: scheme first; if no activity handles it, opens the web page
     * for the same package, and that second start is not guarded.
     */
    fun rateApp(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
        } catch (anfe: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
        }
    }

    /**
     * Uses the same store-then-web fallback as rateApp, searching by PUBLISH_NAME.
     */
    fun moreApp(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:${PUBLISH_NAME}")))
        } catch (anfe: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=${PUBLISH_NAME}")))
        }
    }

    /**
     * Reads a whole asset into a String decoded with the platform default charset; on any failure
     * it prints the stack trace and returns out still holding its initial value.
     */
    fun readFileFromAssets(fileName: String): String? {
        var out: String? = ""
        return try {
            val inputStream: InputStream = App.instance?.assets?.open(fileName)!!
            // Collect all bytes first so multi-byte characters are not split between reads
            val bytes = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var data = inputStream.read(buffer)
            // read returns -1 at end of stream, which ends the loop.
            while (data > 0) {
                bytes.write(buffer, 0, data)
                data = inputStream.read(buffer)
            }
            inputStream.close()
            out = String(bytes.toByteArray())
            out
        } catch (e: Exception) {
            e.printStackTrace()
            out
        }
    }

    /**
     * Opens the asset and leaves closing the stream to the caller; a missing asset throws, and a
     * null App.instance fails at the !!.
     */
    fun getFileFromAssets(name: String): InputStream {
        return App.instance?.assets?.open(name)!!
    }

    /*----------------------------- FILE---------------------------------------------*/

    fun saveFileToSystemStorage(file: File, nameFile: String) {
        // Targets the app's data folder, built as <data directory>/data/<package name>.
        val savePath = "${Environment.getDataDirectory()}/data/${App.instance?.packageName}"
        saveFile(FileInputStream(file), savePath, nameFile)
    }

    fun saveFileToSystemStorage(fin: InputStream, nameFile: String) {
        val savePath = "${Environment.getDataDirectory()}/data/${App.instance?.packageName}"
        saveFile(fin, savePath, nameFile)
    }

    /**
     * Creates the target directory if needed, then writes nameFile there, replacing any existing
     * file of that name since FileOutputStream is opened without append.
     */
    private fun saveFile(fin: InputStream, savePath: String, nameFile: String) {
        val dir = File(savePath)
        if (!dir.exists()) dir.mkdirs()

        // Both streams are closed whether or not the copy completes.
        fin.use {
            FileOutputStream(File("$savePath/$nameFile")).use { fos ->
                val buffer = ByteArray(1024)
                var len = fin.read(buffer)
                while (len > 0) {
                    fos.write(buffer, 0, len)
                    len = fin.read(buffer)
                }
            }
        }
    }

    fun saveFileToStorage(fin: InputStream, folder: String?, nameFile: String) {
        // Saves under the app's external files directory from ConstantUtils.BASE_FILE, inside the
        // given subfolder.
        val savePath = "${ConstantUtils.BASE_FILE}/${folder}"

        saveFile(fin, savePath, nameFile)
    }

    fun saveFileToStorage(file: File, folder: String?, nameFile: String) {
        val savePath = "${ConstantUtils.BASE_FILE}/${folder}"

        saveFile(FileInputStream(file), savePath, nameFile)
    }

    fun convertFileToInputStream(file: File): InputStream {
        return FileInputStream(file)
    }

    /*----------------------------- PREFERENCE SETTING ---------------------------------*/
    fun savePref(key: String, value: String) {
        val sharedPreferences = App.instance?.getSharedPreferences(FILE_SETTING, Context.MODE_PRIVATE)
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    /**
     * Only the open mode depends on isOverride; the write is the same in both branches, and the !!
     * throws if App.instance is null.
     */
    fun savePref(key: String, value: String, isOverride: Boolean) {
        val sharedPreferences: SharedPreferences
        if (!isOverride) {
            sharedPreferences = App.instance?.getSharedPreferences(FILE_SETTING, Context.MODE_PRIVATE)!!
        } else {
            sharedPreferences = App.instance?.getSharedPreferences(FILE_SETTING, Context.MODE_APPEND)!!
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getValuePref already sees the value.
        sharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * Missing keys come back as an empty string; a null App.instance makes the result null.
     */
    fun getValuePref(key: String): String? {
        val sharedPreferences = App.instance?.getSharedPreferences(FILE_SETTING, Context.MODE_PRIVATE)
        return sharedPreferences?.getString(key, "")
    }

    fun getValuePref(key: String, defaultValue: String): String? {
        val sharedPreferences = App.instance?.getSharedPreferences(FILE_SETTING, Context.MODE_PRIVATE)
        return sharedPreferences?.getString(key, defaultValue)
    }

    fun clearPref() {
        val sharedPreferences = App.instance?.getSharedPreferences(FILE_SETTING, Context.MODE_PRIVATE)
        // Removes every key in FILE_SETTING, including keys not set through this class.
        sharedPreferences?.edit()?.clear()?.apply()
    }

    fun shareFile(context: Context, myFile: String) {
        // The authority must match a FileProvider declared by the app; getUriForFile throws
        // IllegalArgumentException if the path lies outside that provider's configured paths.
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // A file:// URI may not leave the app on Android 7 and later, so the file goes out through
        // the app's FileProvider with a read grant.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "${context.packageName}.provider", File(myFile)))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "*/*"
        context.startActivity(Intent.createChooser(intent, "Send to.."))
    }

    /* --------------------------------- TIME ------------------------------------------------*/
    fun formatTime(duration: Long): CharSequence {
        // Unlike the two-argument form, this keeps the device's default time zone, so the value is
        // shown as a local clock time.
        return SimpleDateFormat("HH:mm").format(Date(duration))
    }

    fun formatTime(duration: Long, isHour: Boolean): CharSequence {
        var mFormat = SimpleDateFormat("HH:mm:ss")
        if (!isHour)
            mFormat = SimpleDateFormat("mm:ss")
        val formatDate = Date(duration)
        // UTC makes the milliseconds read as elapsed time: 3,723,000 ms gives 01:02:03, or 02:03
        // with isHour false, where whole hours are dropped.
        mFormat.timeZone = TimeZone.getTimeZone("UTC")
        return mFormat.format(formatDate)
    }

    /* --------------------------------- FORMAT ------------------------------------------------*/
    fun formatSize(value: Long): String? {
        // Zero and negative sizes return 0 KB here, before any divider is tried.
        if (value <= 0) return "0 KB"
        return try {
            val dividers = longArrayOf(T, G, M, K, 1)
            val units = arrayOf("TB", "GB", "MB", "KB", "B")
            if (value < 1) throw IllegalArgumentException("Invalid file size: $value")
            var result: String? = null
            // Dividers run from largest to smallest, and the first one not above value wins; 1
            // comes last, so any positive value finds one. Example: 1536 stops at K and gives 1.5
            // KB, while 500 reaches 1 and gives 500 B.
            for (i in dividers.indices) {
                val divider = dividers[i]
                if (value >= divider) {
                    result = format(value, divider, units[i])
                    break
                }
            }
            result
        } catch (e: Exception) {
            "0 KB"
        }
    }

    private fun format(value: Long, divider: Long, unit: String): String {
        // The pattern #,##0.# keeps at most one fractional digit and groups thousands, so
        // 1,572,864 over M gives 1.5 MB and 2048 over K gives 2 KB.
        val result = if (divider > 1) value.toDouble() / divider else value.toDouble()
        return DecimalFormat("#,##0.#").format(result).toString() + " " + unit
    }

    /* --------------------------------- SERVICE ------------------------------------------------*/
    fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager =
                App.instance?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches on the fully qualified class name; since Android 8, getRunningServices lists
        // only the calling app's own services.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    fun startService(serviceClass: Class<*>) {
        // From Android 8 an app in the background must use startForegroundService, and the started
        // service is then expected to call startForeground promptly or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundServices(serviceClass)
        else
            App.instance?.startService(Intent(App.instance, serviceClass))
    }

    private fun startForegroundServices(serviceClass: Class<*>) {
        App.instance?.startForegroundService(Intent(App.instance, serviceClass))
    }

    fun stopService(serviceClass: Class<*>?) {
        // A null argument throws here, before any lookup.
        serviceClass!!
        // Stops the service only when isServiceRunning finds it, so a service not listed is left
        // alone.
        if (isServiceRunning(serviceClass))
            App.instance?.stopService(Intent(App.instance, serviceClass))
    }


    fun isUsageAccessPermission(): Boolean {
        // Below KitKat there is no usage access setting, so access is treated as granted
        var isGranted = true
        // From KitKat the app-op mode decides; any exception leaves the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isGranted = false
            try {
                val appInfo = App.instance?.packageManager?.getApplicationInfo(App.instance?.packageName, 0)
                val appOpsManager = App.instance?.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val info = appInfo!!
                val mode: Int = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, info.uid, info.packageName)

                // Only MODE_ALLOWED counts, so a default or ignored mode reads as not granted.
                isGranted = mode == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return isGranted
    }

    fun playVibrate(duration: Long) {
        val v = (App.instance?.getSystemService(Context.VIBRATOR_SERVICE)) as Vibrator

        // Android 8 and later take a VibrationEffect, older versions the plain overload; duration
        // is in milliseconds in both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            v.vibrate(duration)
        }
    }

    /**
     * Builds a new PolicyDialog on the given context each call.
     */
    fun showPolicy(context: Context) {
        PolicyDialog(context).show()
    }
}
