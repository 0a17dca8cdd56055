/*
 * Action that passes a destination id and the backup error, which may be null, to an optional
 * two-argument callback.
 */
package com.ralrorel.mobile.backup;

import kotlin.jvm.functions.Function2;

final class CompletionAction implements io.reactivex.functions.Action {
    final String $destinationId;
    final Throwable $error;
    final Function2 $onComplete;

    CompletionAction(Function2 pVar, String str, Throwable th) {
        this.$onComplete = pVar;
        this.$destinationId = str;
        this.$error = th;
    }

    @Override
    public final void run() {
        Function2 pVar = this.$onComplete;
        // With a null callback the action does nothing.
        if (pVar != null) {
            pVar.invoke(this.$destinationId, this.$error);
        }
    }
}
