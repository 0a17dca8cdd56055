package com.ralrorel.mobile.util;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.ralrorel.mobile.entity.QrCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Reads the pairing code that the computer's backup agent shows: a JSON object with the agent's address, credentials
 * and certificate fingerprint.
 */
public final class QrCodeHelper {

    /**
     * The code's text is no pairing code (no JSON object, or without the address to connect to).
     */
    public static final class QrCodeHelperException extends Exception {
        public QrCodeHelperException(String message) {
            super(message);
        }
    }

    public QrCode parse(BarcodeResult result) throws UnsupportedEncodingException, JSONException, QrCodeHelperException {
        String text = result.getText();
        if (text == null || text.isEmpty()) {
            byte[] raw = result.getRawBytes();
            if (raw == null) {
                throw new QrCodeHelperException("Empty code");
            }
            text = new String(raw, "UTF-8");
        }
        JSONObject json = new JSONObject(text.trim());
        if (!json.has("url") && !json.has("ip")) {
            throw new QrCodeHelperException("No address in the code");
        }
        QrCode qrCode = QrCode.Companion.fromJson(json.toString());
        if (qrCode == null || (qrCode.getUrl() == null && (qrCode.getIp() == null || qrCode.getIp().isEmpty()))) {
            throw new QrCodeHelperException("No address in the code");
        }
        return qrCode;
    }
}
