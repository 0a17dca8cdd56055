/*
 * RxJava filter that passes a Boolean only when it is true; a null input fails while unboxing.
 */
package com.ralrorel.mobile.ams;

import io.reactivex.functions.Predicate;

class BooleanIdentityPredicate<T> implements Predicate {

    public static final BooleanIdentityPredicate INSTANCE = new BooleanIdentityPredicate();

    @Override
    public boolean test(Object it) {
        return identity((Boolean) it);
    }

    private boolean identity(boolean it) {
        return it;
    }

}
