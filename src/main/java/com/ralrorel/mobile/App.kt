/*
 * Sets up process-wide services when the app starts: the locale is chosen before the base context
 * is attached, then onCreate adds logging trees, Firebase crash reporting and analytics, network
 * monitoring and the two Dagger components. The UI component is built on top of the infrastructure
 * component, so the infrastructure component must be assigned first, and the startup log reads
 * from it afterwards. The companion exposes both components, the analytics wrapper and a
 * foreground flag that the process lifecycle callbacks toggle. Uncaught exceptions and global Rx
 * errors are sent to Timber, whose ReportingTree forwards throwables to Crashlytics, and
 * ServerRegistry publishes the known servers as Crashlytics keys.
 */
package com.ralrorel.mobile

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.Room
import com.ralrorel.mobile.analytics.Analytics
import com.ralrorel.mobile.destinations.DestinationType
import com.ralrorel.mobile.di.AppComponent
import com.ralrorel.mobile.di.AppComponent2
import com.ralrorel.mobile.di.DaggerAppComponent
import com.ralrorel.mobile.di.DaggerAppComponent2
import com.ralrorel.mobile.di.modules.AndroidContextModule
import com.ralrorel.mobile.di.modules.DataCollectorHolder
import com.ralrorel.mobile.di.modules.DatabaseCreator
import com.ralrorel.mobile.di.modules.NetworkModule
import com.ralrorel.mobile.server.ServerInfo
import com.ralrorel.mobile.server.ServerInfoCallback
import com.ralrorel.mobile.logging.LogbackTree
import com.ralrorel.mobile.storage.Database
import com.ralrorel.mobile.storage.Migrations
import com.ralrorel.mobile.util.FeatureFlags.INSTANCE as FeatureFlags
import com.ralrorel.mobile.util.ApplicationHelper
import com.ralrorel.mobile.util.LanguageHelper
import com.ralrorel.mobile.util.LocaleManager
import com.ralrorel.mobile.util.NetworkInfoFormatter
import com.ralrorel.mobile.util.network.NetworkMonitor
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.functions.Consumer
import io.reactivex.exceptions.CompositeException
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Registered with ProcessLifecycleOwner in onCreate, so onStart and onStop follow the visibility
 * of the whole app rather than of a single activity.
 */
open class App : Application(), LifecycleObserver {

    companion object {
        /**
         * Written only by onStart and onStop, and false until the first ON_START.
         */
        var inForeground = false
            private set
        /**
         * Assigned in onCreate; reading it or infrastructureComponent earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appComponent: AppComponent
            private set
        lateinit var infrastructureComponent: AppComponent2
            private set
        lateinit var analytics : Analytics
            private set

        /** The UI component, under the name that most callers use (`App.component`, `App.Companion.getComponent()`). */
        val component: AppComponent
            get() = appComponent

        /** True when the app runs inside a test harness; some notifications are then left out. */
        fun isTestRun(): Boolean = ActivityManager.isRunningInTestHarness()
    }

    /**
     * Runs before onCreate. For an unsupported default locale, the base context is wrapped with
     * the fallback locale; otherwise super runs first, so that `this` has a base context when it
     * is passed to LocaleManager.
     */
    override fun attachBaseContext(base: Context) {
        val locale = Locale.getDefault()
        if (FeatureFlags.isUnsupportedLanguage(locale)) {
            super.attachBaseContext(LocaleManager.applyLocale(base, LanguageHelper.fallbackLocale()))
        } else {
            super.attachBaseContext(base)
            LocaleManager.setLocale(this, locale)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LanguageHelper.refresh(this)
    }

    override fun onCreate() {
        super.onCreate()
        timber.log.Timber.plant(LogbackTree(this), ReportingTree())
        // Firebase must be initialised before the Crashlytics and Analytics getInstance calls
        // below.
        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().sendUnsentReports()
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        analytics = Analytics(FirebaseAnalytics.getInstance(this))
        NetworkMonitor.register(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        FeatureFlags.setMessagesSupported(ApplicationHelper.isMessagesEnabled(this))

        // Created before the components and handed to the graph through DataCollectorHolder, so
        // server callbacks from injected code reach it.
        val serverRegistry = ServerRegistry()

        infrastructureComponent = DaggerAppComponent2.builder()
                .setCoreModule(AndroidContextModule(this))
                .setNetworkModule(DatabaseCreator { context ->
                    Room.databaseBuilder(context, Database::class.java, "Storage.db").run {
                        addMigrations(Migrations.getMigration50To51())
                        addMigrations(Migrations.getMigration51To52())
                        allowMainThreadQueries()
                        build()
                    }
                })
                .setStorageModule(NetworkModule("https://cloud.example/feedback/"))
                .setSettingsModule(DataCollectorHolder(serverRegistry))
                .build()
        appComponent = DaggerAppComponent.builder()
                .appComponent(infrastructureComponent)
                .build()

        // The handler installed earlier is captured before it is replaced, so the wrapper can log
        // the crash first and then still run that handler.
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandlerWrapper(defaultUncaughtExceptionHandler))
        // Undeliverable Rx errors go to ErrorLoggingConsumer and are logged, instead of taking
        // RxJava's default path.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(ErrorLoggingConsumer)
        // Must come after the components are built, because it reads
        // infrastructureComponent.device.
        logStartupInfo()

        appComponent.backupComponent.startObserving()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        timber.log.Timber.v("App in foreground")
        inForeground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        timber.log.Timber.v("App in background")
        inForeground = false
    }

    /**
     * Returns "type=<typeName>; ip=<formatted address>" for the active network, or a fixed message
     * when there is none.
     */
    private fun describeActiveNetwork(): String {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        if (activeNetworkInfo != null) {
            val networkDescription = "type=" + activeNetworkInfo.typeName + "; ip=" +
                    NetworkInfoFormatter.formatIpAddress(activeNetworkInfo)
            return networkDescription
        }

        return "no active network available"
    }

    private fun logStartupInfo() {
        timber.log.Timber.d("${infrastructureComponent.device}")
        // The build label and the timestamp are fixed in code; only the format follows the
        // device's default date-time style.
        timber.log.Timber.d("App version: trueImage release 5.5.0 (60)-local ${SimpleDateFormat.getDateTimeInstance().format(Date(1635327516555L))}")
        timber.log.Timber.d("Active network: ${describeActiveNetwork()}")
    }

    // Forwards every logged throwable to Crashlytics.
    private class ReportingTree : timber.log.Timber.Tree() {
        /**
         * The priority is ignored, so a throwable is recorded whatever its level; messages without
         * one are dropped.
         */
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (t != null) {
                FirebaseCrashlytics.getInstance().recordException(t)
            }
        }
    }

    /**
     * Logs the crash through Timber, which passes it to ReportingTree, then delegates; with a null
     * handler it only logs and returns.
     */
    private class ExceptionHandlerWrapper(private val handler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            timber.log.Timber.e(e, "An uncaught FATAL EXCEPTION in thread: $t")
            handler?.uncaughtException(t, e)
        }
    }

    /**
     * Keeps the latest ServerInfo for each destinationId and republishes the whole set as a single
     * Crashlytics key on every change.
     */
    internal class ServerRegistry : ServerInfoCallback {

        private val serverInfos = LinkedHashMap<String, ServerInfo>()

        /**
         * Synchronized guards the map and the joined string against concurrent callbacks.
         */
        @Synchronized
        override fun onServerInfo(serverInfo: ServerInfo) {
            // An info equal to the stored one is skipped, so repeated reports cause no Crashlytics
            // write.
            if (serverInfos[serverInfo.destinationId] == serverInfo) {
                return
            }

            // Replacing an existing key keeps its original place in the LinkedHashMap, so the
            // order stays that of first appearance.
            serverInfos[serverInfo.destinationId] = serverInfo
            // For a cloud entry with url U and version 1, followed by a local entry with version
            // 2, this gives "[U (1), local (2)]".
            val info = serverInfos.values.joinToString(", ", "[", "]", transform = { (destinationType, version, url) ->
                val str = when(destinationType) {
                    DestinationType.CLOUD -> url.toString()
                    DestinationType.LOCAL -> "local"
                }

                "$str ($version)"
            })
            FirebaseCrashlytics.getInstance()
                    .setCustomKey("Mobile servers", info)
        }

        /**
         * A null url is recorded as "Not found", overwriting any earlier value.
         */
        override fun onServerUrl(url: URI?) {
            FirebaseCrashlytics.getInstance()
                    .setCustomKey("Desktop server", url?.toString() ?: "Not found")
        }
    }

    // Logs errors that reach the global Rx error handler, unpacking composite ones.
    private object ErrorLoggingConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // Each inner exception is logged on its own, and the composite wrapper itself is not
            // logged.
            if (t is CompositeException) {
                val exceptions = t.exceptions
                for (e in exceptions) {
                    timber.log.Timber.e(e)
                }
            } else {
                timber.log.Timber.e(t)
            }
        }
    }

}
