/*
 * Binds an encrypted token store to one identifier, database and context.
 */
package com.ralrorel.mobile.storage;

import android.content.Context;

public final class AccountStorage extends EncryptedTokenStore {
   public AccountStorage(String id, Database database, Context context) {
      super(id, database, context);
   }
}
