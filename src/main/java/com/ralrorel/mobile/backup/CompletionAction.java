package com.ralrorel.mobile.backup;

import kotlin.y.c.p;

final class CompletionAction implements f.a.y.a {
    final String $destinationId;
    final Throwable $error;
    final p $onComplete;

    CompletionAction(p pVar, String str, Throwable th) {
        this.$onComplete = pVar;
        this.$destinationId = str;
        this.$error = th;
    }

    @Override
    public final void run() {
        p pVar = this.$onComplete;
        if (pVar != null) {
            pVar.m(this.$destinationId, this.$error);
        }
    }
}
