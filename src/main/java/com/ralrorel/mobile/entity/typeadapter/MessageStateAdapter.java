/*
 * Gson adapter that maps MessageStatus to and from its integer code in JSON.
 */
package com.ralrorel.mobile.entity.typeadapter;

import com.ralrorel.mobile.wrm.entity.MessageStatus;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class MessageStateAdapter extends TypeAdapter<MessageStatus> {
    @Override
    public MessageStatus read(JsonReader in) throws IOException {
        // A null reader, or one with no next element, fails with IOException instead of returning
        // null; otherwise the read int is resolved by fromIntValue.
        if ((in != null) && in.hasNext()) {
            return MessageStatus.Companion.fromIntValue(in.nextInt());
        } else {
            throw new IOException("Error while read MessageState");
        }
    }

    @Override
    public void write(JsonWriter out, MessageStatus value) throws IOException {
        // Writes the status's integer code; when the writer or value is null, nothing is written.
        if (out != null && value != null) {
            out.value(value.getIntValue());
        }
    }
}
