/*
 * Sends a completion signal through a Messenger and runs a stored callback on the main thread when
 * the signal arrives. Senders call send, which forwards to Companion.sendCompletion and posts a
 * message tagged ON_COMPLETION. When the receiving Messenger wraps this handler, handleMessage
 * invokes the callback.
 */
package com.ralrorel.mobile.service.backup.info;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public final class MainThreadCallbackHandler extends Handler {

    public static final CompletionSender Companion = new CompletionSender();

    private final kotlin.jvm.functions.Function0<kotlin.Unit> callback;

    public MainThreadCallbackHandler(kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        // Binding to the main looper makes handleMessage, and so the callback, run on the main
        // thread whichever thread sent the message.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(msg, "msg");
        // Only ON_COMPLETION runs the callback, and only when one was supplied; any other what
        // value, or a null callback, consumes the message with no effect.
        switch (msg.what) {
            case CompletionSender.ON_COMPLETION:
                if (callback != null) {
                    callback.invoke();
                }
                break;
            default:
        }
    }

    public final static class CompletionSender {

        private final static int ON_COMPLETION = 1;

        private CompletionSender() {
        }

        public final void sendCompletion(Messenger messenger) {
            try {
                timber.log.Timber.d("Send completion message.");
                // A null messenger produces only the log line: nothing is sent and no error is
                // raised.
                if (messenger != null) {
                    Message message = Message.obtain();
                    message.what = ON_COMPLETION;
                    messenger.send(message);
                }
            } catch (Throwable throwable) {
                // Messenger.send can throw the checked RemoteException, and rethrow lets it leave
                // sendCompletion unchanged; the leading throw only satisfies the compiler.
                throw rethrow(throwable);
            }
        }

        // Propagates checked exceptions without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /** Tells the messenger's handler that the awaited work has completed. */
    public static void send(Messenger messenger) {
        Companion.sendCompletion(messenger);
    }
}
