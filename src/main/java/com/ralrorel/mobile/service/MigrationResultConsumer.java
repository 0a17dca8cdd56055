package com.ralrorel.mobile.service;

import com.ralrorel.mobile.util.Failure;
import com.ralrorel.mobile.util.Outcome;
import com.ralrorel.mobile.util.Success;

import f.a.y.e_2;

final class MigrationResultConsumer implements e_2 {
    public static final MigrationResultConsumer INSTANCE = new MigrationResultConsumer();

            public final void accept(Outcome<Boolean> outcome) {
                if (outcome instanceof Failure) {
                    k.a.a.b("Migration. Error " + ((Failure) outcome).getError());
                    ((Failure) outcome).getError().printStackTrace();
                } else if (outcome instanceof Success) {
                    k.a.a.h("Migration. Result " + outcome);
                }
            }

    @Override
    public void accept(Object o) {
        accept((Outcome) o);
    }
}
