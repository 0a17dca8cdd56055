/*
 * Turns a throwable into ErrorInfo by handing ErrorParser both the throwable and an anonymous
 * ResourceLoader. The loader's describe method maps an ErrorCategory to message text, mostly
 * localized strings read through the captured context. For an unknown category it falls back to
 * text taken from the cause itself.
 */
package com.ralrorel.mobile.ui2.util;

import android.content.Context;

import com.ralrorel.acronistrueimage.R;
import com.ralrorel.mobile.util.ErrorCategory;
import com.ralrorel.mobile.util.ErrorInfo;
import com.ralrorel.mobile.util.ErrorParser;
import com.ralrorel.mobile.util.ResourceLoader;

import kotlin.NoWhenBranchMatchedException;

public final class ErrorMessageFactory {

    /**
     * The context must stay usable for as long as describe may be called, since the loader holds
     * it along with t.
     */
    public static ErrorInfo wrapThrowable(final Context context, final Throwable t) {
        return ErrorParser.parse(
                new ResourceLoader() {
                    @Override
                    public String describe(Throwable cause, ErrorCategory exceptionClass) {
                        String message;
                        // Each category gets exactly one string resource, except UNKNOWN, whose
                        // text is built from the throwable at runtime.
                        switch(exceptionClass) {
                            case UNAUTHORIZED:
                                message = context.getString(R.string.unauthorized_exception);
                                break;
                            case ACCOUNT_BLOCKED:
                                message = context.getString(R.string.account_blocked_exception);
                                break;
                            case RESTORE_404:
                                message = context.getString(R.string.restore_exception_404);
                                break;
                            case NETWORK_FIXABLE:
                                message = context.getString(R.string.network_exception_fix);
                                break;
                            case NETWORK_RELOAD:
                                message = context.getString(R.string.network_exception_reload);
                                break;
                            case NETWORK_UNKNOWN:
                                message = context.getString(R.string.network_exception_oops);
                                break;
                            case DEVICE_QUOTA_EXCEEDED:
                                message = context.getString(R.string.device_quota_exceeded_exception);
                                break;
                            case STORAGE_QUOTA_EXCEEDED:
                                message = context.getString(R.string.quota_exceeded_exception);
                                break;
                            case OUT_OF_FREE_SPACE:
                                message = context.getString(R.string.out_of_free_space_exception);
                                break;
                            case NO_CONNECTION:
                                message = "";
                                break;
                            case NO_SUITABLE_CONNECTION:
                                message = context.getString(R.string.card_description_no_suitable_connection);
                                break;
                            case UNKNOWN:
                                // The cause's own message wins; its simple class name is used only
                                // when the message is null.
                                message = cause.getMessage();
                                if (message == null) {
                                    message = cause.getClass().getSimpleName();
                                }
                                if (message == null) {
                                    // Uses t, the throwable passed to wrapThrowable, rather than
                                    // cause.
                                    message = t.toString();
                                }
                                break;
                            case SERVER_503:
                                message = context.getString(R.string.server_exception_503);
                                break;
                            // Reached by any ErrorCategory constant without a case above, so every
                            // constant needs its own case here or describe throws.
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                        return message;
                    }
                }, t);
    }

}
