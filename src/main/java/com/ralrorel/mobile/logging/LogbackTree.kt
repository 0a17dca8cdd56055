/*
 * Routes Timber logging into a Logback rolling file under the directory from LogUtils.getLogsDir.
 * Constructing the tree resets the global Logback context, which discards any earlier
 * configuration of it, and rebuilds it with one appender on the root logger. After that, log maps
 * each Android priority to the matching level on LogUtils.getLogger().
 */
package com.ralrorel.mobile.logging

import android.content.Context
import android.util.Log
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy
import ch.qos.logback.core.util.FileSize
import ch.qos.logback.core.util.StatusPrinter
import org.slf4j.LoggerFactory
import java.nio.charset.StandardCharsets

class LogbackTree(context: Context) : timber.log.Timber.DebugTree() {

    init {
        val logsDir2 = LogUtils.getLogsDir(context)
        val logDirectory = logsDir2.path
        configureLogback(logDirectory)
    }

    /**
     * Each Logback component gets the context and is started in dependency order: the rolling
     * policy and its triggering helper before the appender takes the policy, the encoder before
     * the appender starts, and the appender before it is attached to root.
     */
    private fun configureLogback(logsPath: String) {
        val loggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
        loggerContext.reset()


        val appender = RollingFileAppender<ILoggingEvent>()
        appender.setContext(loggerContext)
        appender.setAppend(true)
        // Prudent mode takes a file lock on each write so that more than one process can append to
        // the same file.
        appender.setPrudent(true)
        appender.file = "$logsPath/backup.log"


        // rolling policy
        val rollingPolicy = TimeBasedRollingPolicy<ILoggingEvent>()
        rollingPolicy.setContext(loggerContext)
        // %d{yyyy-MM-dd} starts a new file each day and %i counts up within a day whenever a file
        // passes 8MB; maxHistory keeps 7 periods and totalSizeCap limits all archives together to
        // 100MB.
        rollingPolicy.fileNamePattern = "$logsPath/backup.%d{yyyy-MM-dd}.%i.log"
        rollingPolicy.maxHistory = 7
        rollingPolicy.setTotalSizeCap(FileSize.valueOf("100MB"))


        // triggering policy
        val timeBasedTriggeringPolicy = SizeAndTimeBasedFNATP<ILoggingEvent>()

        timeBasedTriggeringPolicy.setContext(loggerContext)
        timeBasedTriggeringPolicy.setMaxFileSize(FileSize.valueOf("8MB"))
        rollingPolicy.setTimeBasedFileNamingAndTriggeringPolicy(timeBasedTriggeringPolicy)
        rollingPolicy.setParent(appender)
        rollingPolicy.start()
        appender.rollingPolicy = rollingPolicy


        // encoder
        val encoder = PatternLayoutEncoder()
        encoder.context = loggerContext
        encoder.charset = StandardCharsets.UTF_8
        encoder.pattern = "%date %level [%thread] %msg%n"
        encoder.start()
        appender.encoder = encoder
        appender.start()

        // add the newly created appenders to the root logger
        val root = LoggerFactory.getLogger("ROOT") as Logger
        // TRACE lets every level through, so which messages reach the file depends only on which
        // priorities log forwards.
        root.level = Level.TRACE
        root.addAppender(appender)

        StatusPrinter.print(loggerContext)
    }

    /**
     * Priorities 0 and 1 and any unknown value are dropped, and ASSERT is written as error. The
     * tag is prefixed to the message: tag Net with message timeout gives "Net: timeout", and a
     * null tag gives "null: timeout".
     */
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val formatMessage = "$tag: $message"
        when (priority) {
            0 -> { }
            1 -> { }
            Log.VERBOSE -> {
                LogUtils.getLogger().trace(formatMessage, t)
            }
            Log.DEBUG -> {
                LogUtils.getLogger().debug(formatMessage, t)
            }
            Log.INFO -> {
                LogUtils.getLogger().info(formatMessage, t)
            }
            Log.WARN -> {
                LogUtils.getLogger().warn(formatMessage, t)
            }
            Log.ERROR -> {
                LogUtils.getLogger().error(formatMessage, t)
            }
            Log.ASSERT -> {
                LogUtils.getLogger().error(formatMessage, t)
            }
            else -> { }
        }
    }
}
