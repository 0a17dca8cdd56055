/*
 * Gson adapter that converts MessageDirection to and from the integer stored in JSON.
 */
package com.ralrorel.mobile.entity.typeadapter;

import com.ralrorel.mobile.wrm.entity.MessageDirection;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class MessageTypeAdapter extends TypeAdapter<MessageDirection> {
    @Override
    public MessageDirection read(JsonReader in) throws IOException {
        // Throws IOException when the reader is null or has no further element; otherwise the next
        // int is mapped through fromIntValue.
        if ((in != null) && in.hasNext()) {
            return MessageDirection.Companion.fromIntValue(in.nextInt());
        } else {
            throw new IOException("Error while read MessageType");
        }
    }

    @Override
    public void write(JsonWriter out, MessageDirection value) throws IOException {
        // Emits getIntValue() as the JSON value; with a null writer or direction, no output is
        // produced.
        if ((out != null) && (value != null)) {
            out.value(value.getIntValue());
        }
    }
}
