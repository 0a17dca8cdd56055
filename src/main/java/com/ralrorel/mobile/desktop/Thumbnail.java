package com.ralrorel.mobile.desktop;

public interface Thumbnail extends Session {
    String getEtag();

    String getFormat();

    int getSize();

    String getPath();
}
