/*
 * Maps the six message statuses to the integer codes 0 to 5 and back. fromIntValue scans values()
 * for the constant whose code matches.
 */
package com.ralrorel.mobile.wrm.entity;

import java.util.NoSuchElementException;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum MessageStatus {
    DRAFT(0),
    QUEUED(1),
    SENDING(2),
    DELIVERED(3),
    READ(4),
    FAILED(5);

    /**
     * Holds the code that fromIntValue compares, so renumbering a constant changes how stored
     * values map back.
     */
    private final int intValue;
    public static final MessageStatus.MessageStatusCompanion Companion = new MessageStatus.MessageStatusCompanion((DefaultConstructorMarker) null);

    MessageStatus(int value) {
        this.intValue = value;
    }

    public final int getIntValue() {
        return this.intValue;
    }

    public static final class MessageStatusCompanion {
        private MessageStatusCompanion() {
        }

        public final MessageStatus fromIntValue(int rawValue) {
            MessageStatus[] values = MessageStatus.values();
            int count = values.length;

            // A raw value outside 0..5, such as 6 or -1, matches nothing and throws
            // NoSuchElementException instead of returning null.
            for (int index = 0; index < count; ++index) {
                MessageStatus type = values[index];
                if (type.getIntValue() == rawValue)
                    return type;
            }

            throw new NoSuchElementException("Array contains no element matching the predicate.");
        }

        public MessageStatusCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
