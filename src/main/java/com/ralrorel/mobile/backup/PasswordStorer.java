/*
 * Consumer that saves one fixed archive password into the storage of each Destination it receives.
 */
package com.ralrorel.mobile.backup;

import com.ralrorel.mobile.destinations.Destination;

final class PasswordStorer<T> implements io.reactivex.functions.Consumer<Destination> {
    final char[] $password;

    PasswordStorer(char[] cArr) {
        this.$password = cArr;
    }

    @Override
    public final void accept(Destination destination) {
        // The characters are turned into a String and stored under the destination's URL.
        destination.getStorage().storeArchivePassword(destination.getUrl(), new String(this.$password));
    }
}
