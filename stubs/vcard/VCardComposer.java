// Stand-in for the maker's vCard composer module (minified d.a.a.c_2, not served here): builds the vCard text of one contact from its data rows.
package vcard;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class VCardComposer {
    private final String version;

    public VCardComposer(Context context, ContentResolver resolver, int vcardType, String charset, boolean careHandlerErrors, String version) {
        this.version = version != null ? version : "2.1";
    }

    /** Builds one vCard from the contact's data rows grouped by MIME type (photos are left out: the caller's type has the refrain-image flag). */
    public String buildVCard(Map<String, List<ContentValues>> rowsByMimeType) {
        StringBuilder out = new StringBuilder();
        line(out, "BEGIN", "VCARD");
        line(out, "VERSION", version);
        ContentValues name = first(rowsByMimeType, "vnd.android.cursor.item/name");
        if (name != null) {
            line(out, "N", join(name, "data3", "data2", "data5", "data4", "data6"));
        }
        line(out, "FN", name != null && name.getAsString("data1") != null ? escape(name.getAsString("data1")) : "");
        for (ContentValues row : rows(rowsByMimeType, "vnd.android.cursor.item/nickname")) {
            value(out, "NICKNAME", row, "data1");
        }
        for (ContentValues row : rows(rowsByMimeType, "vnd.android.cursor.item/phone_v2")) {
            value(out, "TEL" + typeParam(phoneType(row.getAsInteger("data2"))), row, "data1");
        }
        for (ContentValues row : rows(rowsByMimeType, "vnd.android.cursor.item/email_v2")) {
            value(out, "EMAIL" + typeParam(placeType(row.getAsInteger("data2"))), row, "data1");
        }
        for (ContentValues row : rows(rowsByMimeType, "vnd.android.cursor.item/organization")) {
            if (row.getAsString("data1") != null || row.getAsString("data5") != null) {
                line(out, "ORG", join(row, "data1", "data5"));
            }
            value(out, "TITLE", row, "data4");
        }
        for (ContentValues row : rows(rowsByMimeType, "vnd.android.cursor.item/postal-address_v2")) {
            line(out, "ADR" + typeParam(placeType(row.getAsInteger("data2"))), join(row, "data5", "data6", "data4", "data7", "data8", "data9", "data10"));
        }
        for (ContentValues row : rows(rowsByMimeType, "vnd.android.cursor.item/website")) {
            value(out, "URL", row, "data1");
        }
        for (ContentValues row : rows(rowsByMimeType, "vnd.android.cursor.item/contact_event")) {
            Integer type = row.getAsInteger("data2");
            if (type != null && type == 3) {
                value(out, "BDAY", row, "data1");
            }
        }
        for (ContentValues row : rows(rowsByMimeType, "vnd.android.cursor.item/note")) {
            value(out, "NOTE", row, "data1");
        }
        line(out, "END", "VCARD");
        return out.toString();
    }

    private static List<ContentValues> rows(Map<String, List<ContentValues>> map, String mimeType) {
        List<ContentValues> rows = map.get(mimeType);
        return rows != null ? rows : Collections.<ContentValues>emptyList();
    }

    private static ContentValues first(Map<String, List<ContentValues>> map, String mimeType) {
        List<ContentValues> rows = rows(map, mimeType);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static void line(StringBuilder out, String property, String value) {
        out.append(property).append(':').append(value).append("\r\n");
    }

    private void value(StringBuilder out, String property, ContentValues row, String column) {
        String value = row.getAsString(column);
        if (value != null && !value.isEmpty()) {
            line(out, property, escape(value));
        }
    }

    /** Structured value: the columns' escaped texts joined by ';'. */
    private String join(ContentValues row, String... columns) {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) value.append(';');
            String part = row.getAsString(columns[i]);
            if (part != null) value.append(escape(part));
        }
        return value.toString();
    }

    private String escape(String text) {
        String escaped = text.replace("\\", "\\\\").replace(";", "\\;");
        if (!version.equals("2.1")) {
            escaped = escaped.replace(",", "\\,");
        }
        return escaped.replace("\r\n", "\\n").replace("\n", "\\n");
    }

    private String typeParam(String type) {
        if (type == null) return "";
        return version.equals("2.1") ? ";" + type : ";TYPE=" + type.replace(';', ',');
    }

    private static String phoneType(Integer type) {
        if (type == null) return null;
        switch (type) {
            case 1: return "HOME";
            case 2: return "CELL";
            case 3: return "WORK";
            case 4: return "WORK;FAX";
            case 5: return "HOME;FAX";
            case 6: return "PAGER";
            default: return null;
        }
    }

    private static String placeType(Integer type) {
        if (type == null) return null;
        switch (type) {
            case 1: return "HOME";
            case 2: return "WORK";
            default: return null;
        }
    }
}
