/*
 * Abstract BaseWorkerConfig subtype; its package-private constructor limits direct subclasses to
 * this package.
 */
package com.ralrorel.mobile.service.schedule;

public abstract class IntervalWorkerConfig extends BaseWorkerConfig {

    IntervalWorkerConfig() {
        super(null);
    }
}
