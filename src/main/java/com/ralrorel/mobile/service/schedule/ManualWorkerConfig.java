/*
 * Abstract BaseWorkerConfig subtype with a package-private constructor, so direct subclasses must
 * live in this package.
 */
package com.ralrorel.mobile.service.schedule;

public abstract class ManualWorkerConfig extends BaseWorkerConfig {

    ManualWorkerConfig() {
        super(null);
    }
}
