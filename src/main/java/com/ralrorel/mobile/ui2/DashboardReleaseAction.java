/*
 * Runs finish() on the ProcessController it was built with, as an RxJava Action for
 * MainPresenter's restore error view.
 */
package com.ralrorel.mobile.ui2;

import com.ralrorel.mobile.backupstate.ProcessController;

final class DashboardReleaseAction implements io.reactivex.functions.Action {
	final ProcessController dashboard;

	@Override
	public final void run() {
		dashboard.finish();
	}

	DashboardReleaseAction(ProcessController dashboard) {
		this.dashboard = dashboard;
	}
}
