/*
 * Assigns the given interactor to a MigrationService's public field, replacing whatever it held.
 */
package com.ralrorel.mobile.service;

import com.ralrorel.mobile.interactor.migration.MigrationInteractor;

public final class MigrationServiceInjector {
    public static void setInteractor(MigrationService service, MigrationInteractor mi) {
        service.migrationInteractor = mi;
    }
}
