// Stand-in for the maker's logging module logging.core.Logger (not served here): a static logger that hands each message to Timber, whose trees the app plants.
package logging.core;

import timber.log.Timber;

public final class Logger {
    private Logger() {
    }

    public static void trace(String message) {
        Timber.v(message);
    }

    public static void verbose(String message) {
        Timber.v(message);
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void info(String message) {
        Timber.i(message);
    }

    public static void warn(String message) {
        Timber.w(message);
    }

    public static void error(String message) {
        Timber.e(message);
    }
}
