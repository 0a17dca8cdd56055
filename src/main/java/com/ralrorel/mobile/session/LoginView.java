/*
 * View contract to dismiss itself or to start a login whose resulting Session values are pushed
 * into the given RxJava subject.
 */
package com.ralrorel.mobile.session;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.destinations.Destination;

import io.reactivex.subjects.Subject;

public interface LoginView {
    void dismiss();

    void startLogin(
            Destination destination,
            String email,
            String captchaToken,
            Credentials credentials,
            Subject<Session> emitter,
            String webRestoreUrl
    );
}
