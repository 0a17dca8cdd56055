package com.ralrorel.mobile.util.font;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

// Reads an XML resource whose root element (rootTag) holds
// <extra android:name="KEY" android:value="VALUE"/> entries into a Bundle.
public final class XmlBundleParser {
    public static final XmlBundleParser INSTANCE = new XmlBundleParser();

    private XmlBundleParser() {
    }

    public final Bundle parse(Resources resources, String rootTag, int xmlResId) throws XmlPullParserException, IOException {
        XmlResourceParser parser = resources.getXml(xmlResId);
        try {
            int type = parser.next();
            while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                type = parser.next();
            }
            if (type != XmlPullParser.START_TAG || !rootTag.equals(parser.getName())) {
                throw new XmlPullParserException("Expected <" + rootTag + "> in " + resources.getResourceName(xmlResId));
            }
            Bundle bundle = new Bundle();
            resources.parseBundleExtras(parser, bundle);
            return bundle;
        } finally {
            parser.close();
        }
    }
}
