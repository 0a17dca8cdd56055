/*
 * Lists the purposes a cloud login is opened for, and derives one from the screen that opened it.
 * Ten screens fold onto eight types, so two pairs of screens share a type.
 */
package com.ralrorel.mobile.ui2.backups.login.cloud;

import com.ralrorel.mobile.ui2.backups.choose.LoginSourceScreen;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public enum LoginType {
	FOR_NEW_BACKUP_LIST_EMPTY,
	FOR_NEW_BACKUP,
	FOR_ARCHIVES,
	FOR_SETTINGS,
	FOR_RELOGIN,
	FOR_BACK_TO_BACKUP,
	FOR_ARCHIVE_PASSWORD,
	FOR_MANDATORY_LOGIN;

	public static final Companion Companion = new Companion(null);
	/** The companion's mapping as a static method, under the name its Kotlin callers use. */
	public static LoginType fromSourceScreen(LoginSourceScreen fromWhere) {
		return Companion.fromScreen(fromWhere);
	}

	public static final class Companion {
		private Companion() {
		}

		/**
		 * Rejects null, then switches on the screen: ARCHIVES_LIST and ARCHIVES_LIST_EMPTY both
		 * give FOR_ARCHIVES, and BACKUP_DETAILS and MIGRATION both give FOR_BACK_TO_BACKUP, so
		 * LoginSourceScreen.fromLoginType cannot recover the empty-archive or migration screen.
		 */
		public final LoginType fromScreen(LoginSourceScreen fromWhere) {
			Intrinsics.checkNotNullParameter(fromWhere, "fromWhere");
			switch (fromWhere) {
				case BACKUPS_LIST:
					return FOR_NEW_BACKUP;
				case BACKUPS_LIST_EMPTY:
					return FOR_NEW_BACKUP_LIST_EMPTY;
				case ARCHIVES_LIST:
					return FOR_ARCHIVES;
				case ARCHIVES_LIST_EMPTY:
					return FOR_ARCHIVES;
				case SETTINGS:
					return FOR_SETTINGS;
				case RELOGIN:
					return FOR_RELOGIN;
				case BACKUP_DETAILS:
					return FOR_BACK_TO_BACKUP;
				case ARCHIVE_PASSWORD:
					return FOR_ARCHIVE_PASSWORD;
				case MIGRATION:
					return FOR_BACK_TO_BACKUP;
				case MANDATORY_LOGIN:
					return FOR_MANDATORY_LOGIN;
				default:
					throw new NoWhenBranchMatchedException();
			}
		}

		/**
		 * The marker is ignored; the static Companion field is built through this with null.
		 */
		public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			this();
		}
	}
}
