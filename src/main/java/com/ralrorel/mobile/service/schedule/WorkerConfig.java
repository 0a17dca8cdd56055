/*
 * Abstract BaseWorkerConfig subtype; its package-private constructor restricts direct subclasses
 * to this package.
 */
package com.ralrorel.mobile.service.schedule;

public abstract class WorkerConfig extends BaseWorkerConfig {

    WorkerConfig() {
        super(null);
    }
}
