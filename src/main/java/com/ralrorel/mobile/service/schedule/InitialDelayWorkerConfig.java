/*
 * Abstract BaseWorkerConfig subtype whose package-private constructor keeps direct subclasses
 * inside this package.
 */
package com.ralrorel.mobile.service.schedule;

public abstract class InitialDelayWorkerConfig extends BaseWorkerConfig {

    InitialDelayWorkerConfig() {
        super(null);
    }
}
