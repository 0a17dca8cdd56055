/*
 * Turns one field-to-rules entry of a version 1 error body into a typed account exception;
 * parseErrorV1 applies it as a Function1 over the entries of the errors map. For the email field,
 * the rules exists, unique and email give does-not-exist, already-exists and invalid-email
 * exceptions. For the password field, the min.string rule gives a too-short-password exception
 * whose minimum comes from the rule's first parameter. Any other field or rule gives null, and the
 * login captured at construction is attached to each exception.
 */
package com.ralrorel.mobile.account;

import com.ralrorel.mobile.auth.entity.AccountErrorV1;
import com.ralrorel.mobile.exception.AccountAlreadyExistsException;
import com.ralrorel.mobile.exception.AccountDoesNotExistException;
import com.ralrorel.mobile.exception.AccountException;
import com.ralrorel.mobile.exception.InvalidEmailException;
import com.ralrorel.mobile.exception.TooShortPasswordException;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

// Maps one field of a V1 error response to the first matching account exception
final class AccountErrorMapper extends Lambda implements Function1 {
    final String $login;

    public final AccountException mapEntry(Map.Entry<String, ? extends List<AccountErrorV1.AccountErrorRule>> entry) {
        Intrinsics.checkParameterIsNotNull(entry, "<name for destructuring parameter 0>");
        String key = entry.getKey();
        List<AccountErrorV1.AccountErrorRule> value = entry.getValue();
        Sequence exceptions;
        // Every hashCode case is checked again with equals, so two keys sharing a hash code cannot
        // be confused.
        switch (key.hashCode()) {
            case 96619420:
                if (key.equals("email")) {
                    exceptions = SequencesKt.map(CollectionsKt.asSequence(value), new Function1<AccountErrorV1.AccountErrorRule, AccountException>() {
                        @Override
                        public AccountException invoke(AccountErrorV1.AccountErrorRule it) {
                            Intrinsics.checkParameterIsNotNull(it, "it");
                            AccountException result;
                            String rule = it.getRule();
                            if (rule != null) {
                                switch (rule.hashCode()) {
                                    case -1289358244:
                                        if (rule.equals("exists")) {
                                            result = new AccountDoesNotExistException($login, it.getMessage());
                                            return result;
                                        }
                                        break;
                                    case -840528943:
                                        if (rule.equals("unique")) {
                                            result = new AccountAlreadyExistsException($login, it.getMessage());
                                            return result;
                                        }
                                        break;
                                    case 96619420:
                                        if (rule.equals("email")) {
                                            result = new InvalidEmailException($login, it.getMessage());
                                            return result;
                                        }
                                }
                            }

                            result = null;
                            return result;
                        }
                    });
                    // firstOrNull takes the first mapped element as it is, so only the first rule
                    // in the list decides the result, and an empty rule list gives null.
                    return (AccountException) SequencesKt.firstOrNull(exceptions);
                }
                break;
            case 1216985755:
                if (key.equals("password")) {
                    exceptions = SequencesKt.map(CollectionsKt.asSequence(value), new Function1<AccountErrorV1.AccountErrorRule, TooShortPasswordException>() {
                        @Override
                        public TooShortPasswordException invoke(AccountErrorV1.AccountErrorRule it) {
                            Intrinsics.checkParameterIsNotNull(it, "it");
                            TooShortPasswordException result;
                            String rule = it.getRule();
                            if (rule != null && rule.hashCode() == -1035206867 && rule.equals("min.string")) {
                                // The minimum is the first parameter parsed as an integer. A first
                                // parameter of 8 gives 8, abc gives null, and an empty parameter
                                // list also gives null, which the exception then carries.
                                String minLengthParameter = CollectionsKt.getOrNull(it.getParameters(), 0);
                                Integer minLength = minLengthParameter != null ? StringsKt.toIntOrNull(minLengthParameter) : null;
                                result = new TooShortPasswordException($login, minLength, it.getMessage());
                            } else {
                                result = null;
                            }

                            return result;
                        }
                    });
                    return (AccountException) SequencesKt.firstOrNull(exceptions);
                }
        }

        // Keys other than email and password end here with null.
        return null;
    }

    @Override
    public Object invoke(Object entry) {
        // Bridge for the raw Function1 interface; an argument that is not a Map.Entry fails with
        // ClassCastException.
        return mapEntry((Map.Entry) entry);
    }

    AccountErrorMapper(String login) {
        // An arity of 1 matches the single entry argument.
        super(1);
        this.$login = login;
    }
}
