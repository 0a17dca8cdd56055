package com.ralrorel.mobile.session;

import com.ralrorel.mobile.desktop.Credentials;
import com.ralrorel.mobile.destinations.Destination;

import f.a.e0.d_2;

public interface LoginView {
    void dismiss();

    void startLogin(
            Destination destination,
            String email,
            String captchaToken,
            Credentials credentials,
            d_2<Session> emitter,
            String webRestoreUrl
    );
}
