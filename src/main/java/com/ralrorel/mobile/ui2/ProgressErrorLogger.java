/*
 * Logs any Throwable, prefixed "ProgressPublish". Its shared INSTANCE is the error handler for
 * MainPresenter's sampled progress stream.
 */
package com.ralrorel.mobile.ui2;

final class ProgressErrorLogger<T> implements io.reactivex.functions.Consumer<Throwable> {
	public static final ProgressErrorLogger INSTANCE = new ProgressErrorLogger();

	@Override
	public final void accept(Throwable th) {
		timber.log.Timber.e("ProgressPublish " + th);
	}
}
