/*
 * Account error that carries two lists of underlying exceptions next to its message, with status
 * 422 set by AccountException.
 */
package com.ralrorel.mobile.exception;

import java.util.List;

public final class AccountCompositeException extends AccountException {

    private final List<Exception> firstErrors;

    private final List<Exception> secondErrors;

    public AccountCompositeException(String accountName, List<? extends Exception> firstErrors, List<? extends Exception> secondErrors, String message) {
        super(accountName, message);
        // The lists are cast, not copied, so later changes the caller makes to them show through
        // the getters.
        this.firstErrors = (List<Exception>) firstErrors;
        this.secondErrors = (List<Exception>) secondErrors;
    }

    public final List<Exception> getFirstErrors() {
        return this.firstErrors;
    }

    public final List<Exception> getSecondErrors() {
        return this.secondErrors;
    }
}
