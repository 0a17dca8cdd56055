package com.ralrorel.mobile.ui2;

import com.ralrorel.mobile.backupstate.ProcessController;

final class DashboardReleaseAction implements f.a.y.a {
	final ProcessController dashboard;

	@Override
	public final void run() {
		dashboard.release();
	}

	DashboardReleaseAction(ProcessController dashboard) {
		this.dashboard = dashboard;
	}
}
