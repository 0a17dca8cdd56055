package com.ralrorel.mobile.ui2.backups.login.cloud;

import com.ralrorel.mobile.auth.Authorization;

public final class LoginDependencyInjector {
   // Sets the authorization dependency on the presenter.
   public static void setDependency(CloudResetPasswordPresenter presenter, Authorization auth) {
      // Assigns the field directly, so it must stay visible to this package.
      presenter.authorization = auth;
   }
}
