/*
 * Maps message direction to an integer code and back. fromIntValue finds the matching constant by
 * scanning values() in order.
 */
package com.ralrorel.mobile.wrm.entity;

import java.util.NoSuchElementException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum MessageDirection {
    INCOMING(0),
    OUTGOING(1);

    /**
     * Holds the code that fromIntValue compares; the lookup never uses the ordinal.
     */
    private final int intValue;
    public static final MessageDirection.MessageDirectionCompanion Companion = new MessageDirection.MessageDirectionCompanion((DefaultConstructorMarker) null);

    MessageDirection(int value) {
        this.intValue = value;
    }

    public final int getIntValue() {
        return this.intValue;
    }

    public static final class MessageDirectionCompanion {
        private MessageDirectionCompanion() {
        }

        public final MessageDirection fromIntValue(int rawValue) {
            MessageDirection[] values = MessageDirection.values();
            int count = values.length;

            for (int index = 0; index < count; ++index) {
                MessageDirection type = values[index];
                // The codes are 0 and 1, so any other raw value, such as 2, finds no match and
                // ends in NoSuchElementException.
                if (type.getIntValue() == rawValue)
                    return type;
            }

            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }

        public MessageDirectionCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
