package com.ralrorel.mobile.entity.typeadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrorel.mobile.wrm.entity.MessageDirection;
import com.ralrorel.mobile.wrm.entity.MessageStatus;

import java.util.NoSuchElementException;

import org.junit.Test;

public class MessageTypeAdaptersTest {
    static final class Message {
        MessageDirection type;
        MessageStatus state;
    }

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(MessageDirection.class, new MessageTypeAdapter())
            .registerTypeAdapter(MessageStatus.class, new MessageStateAdapter())
            .create();

    @Test
    public void directionAndStatusTravelAsTheirServerNumbers() {
        Message message = gson.fromJson("{\"type\":1,\"state\":4}", Message.class);
        assertEquals(MessageDirection.OUTGOING, message.type);
        assertEquals(MessageStatus.READ, message.state);

        message.type = MessageDirection.INCOMING;
        message.state = MessageStatus.FAILED;
        assertEquals("{\"type\":0,\"state\":5}", gson.toJson(message));

        try {
            gson.fromJson("{\"type\":0,\"state\":9}", Message.class);
            fail("an unknown status must not be read");
        } catch (NoSuchElementException expected) {
        }
    }
}
