/*
 * Networks offered on the follow-us screen; each id equals the ordinal, running 0 to 4.
 */
package com.ralrorel.mobile.ui2.cloud.about.followus;

public enum SocialNetwork {
    FACEBOOK,
    INSTAGRAM,
    TWITTER,
    YOUTUBE,
    LINKEDIN;

    private final int id = ordinal();

    public final int getId() {
        return this.id;
    }
}
