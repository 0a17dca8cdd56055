/*
 * Names the screens a cloud login can be entered from, and maps each LoginType back to its screen.
 * ARCHIVES_LIST_EMPTY and MIGRATION are never produced by that mapping, so a screen mapped to a
 * LoginType and back comes out as ARCHIVES_LIST or BACKUP_DETAILS instead.
 */
package com.ralrorel.mobile.ui2.backups.choose;

import com.ralrorel.mobile.ui2.backups.login.cloud.LoginType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public enum LoginSourceScreen {
	BACKUPS_LIST,
	BACKUPS_LIST_EMPTY,
	BACKUP_DETAILS,
	ARCHIVES_LIST,
	ARCHIVES_LIST_EMPTY,
	ARCHIVE_PASSWORD,
	SETTINGS,
	RELOGIN,
	MIGRATION,
	MANDATORY_LOGIN;

	public static final Companion Companion = new Companion(null);
	/** The companion's mapping as a static method, for the Kotlin callers. */
	public static LoginSourceScreen fromLoginType(LoginType loginType) {
		return Companion.fromLoginType(loginType);
	}

	public static final class Companion {
		private Companion() {
		}

		/**
		 * Rejects null, then maps each of the eight LoginType constants to exactly one screen; a
		 * constant with no case falls to default and throws.
		 */
		public final LoginSourceScreen fromLoginType(LoginType loginType) {
			Intrinsics.checkNotNullParameter(loginType, "loginType");
			switch (loginType) {
				case FOR_NEW_BACKUP:
					return BACKUPS_LIST;
				case FOR_NEW_BACKUP_LIST_EMPTY:
					return BACKUPS_LIST_EMPTY;
				case FOR_ARCHIVES:
					return ARCHIVES_LIST;
				case FOR_SETTINGS:
					return SETTINGS;
				case FOR_RELOGIN:
					return RELOGIN;
				case FOR_BACK_TO_BACKUP:
					return BACKUP_DETAILS;
				case FOR_ARCHIVE_PASSWORD:
					return ARCHIVE_PASSWORD;
				case FOR_MANDATORY_LOGIN:
					return MANDATORY_LOGIN;
				default:
					throw new NoWhenBranchMatchedException();
			}
		}

		/**
		 * The marker is ignored; the static Companion field is built through this constructor with
		 * null.
		 */
		public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			this();
		}
	}
}
