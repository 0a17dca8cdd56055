/*
 * Server-data error for a mandatory field that was missing or blank; it keeps the field name for
 * callers.
 */
package com.ralrorel.mobile.exception;

import kotlin.reflect.KClass;

public final class MissingEntityFieldException extends InvalidServerDataException {

    private final String fieldName;

    public MissingEntityFieldException(String field, KClass<? extends Object> entityClass) {
        // Mask 2 makes the cause null; the message embeds the field and the entity class.
        super("Mandatory field " + field + " was missing or blank for " + entityClass, null, 2, null);

        this.fieldName = field;
    }

    public final String getFieldName() {
        return this.fieldName;
    }
}
