package com.ralrorel.mobile.ui2.backups.login.cloud;

import com.ralrorel.mobile.auth.Authorization;

public final class LoginSourceInjector {
   // Sets the authorization dependency on the presenter.
   public static void setDependency(CloudRegisterPresenter presenter, Authorization auth) {
      // No null check here; a null auth is stored as given.
      presenter.authorization = auth;
   }
}
