/*
 * Walks an object's fields by reflection, including those inherited from superclasses, and hands
 * each field marked RequiredField or SentinelField, with its annotation, to a callback. The
 * callback runs on all marked fields of one object first. Then each field whose declared type is a
 * Collection is read, and each non-null element is walked the same way, recursively. A field that
 * is not yet accessible is opened only for the read or the callback, and a finally block closes it
 * again, so a throwing callback still restores it.
 */
package com.ralrorel.mobile.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;

public final class EntityValidator {

    /**
     * Passes every field of {@code obj} marked with {@link RequiredField} or {@link SentinelField}
     * to {@code block}, then does the same for the non-null elements of its collection fields.
     */
    public static final void validate(Object obj, Function3<Object, ? super Field, ? super Annotation, Unit> block)
            throws IllegalAccessException {
        // Declared fields of the runtime class come first, then those of each superclass, so
        // private and static fields are included.
        Iterable<Field> fields = collectFields(obj.getClass());
        List<Pair> requiredFields = new ArrayList<>();
        Iterator<Field> iterator = fields.iterator();
        while (true) {
            Field field;
            Annotation annotation;
            do {
                // An exhausted iterator is the only way out of the loop. The callback phase and
                // the collection descent both run inside this branch before the method returns.
                if (!iterator.hasNext()) {
                    Iterator<Pair> requiredIterator = requiredFields.iterator();

                    while (requiredIterator.hasNext()) {
                        Pair pair = requiredIterator.next();
                        Field requiredField = (Field) pair.component1();
                        Annotation requiredAnnotation = (Annotation) pair.component2();
                        if (requiredField.isAccessible()) {
                            block.invoke(obj, requiredField, requiredAnnotation);
                        } else {
                            requiredField.setAccessible(true);
                            try {
                                block.invoke(obj, requiredField, requiredAnnotation);
                            } finally {
                                requiredField.setAccessible(false);
                            }
                        }
                    }

                    List<Field> collectionFields = new ArrayList<>();
                    // This is a second pass over the same list. It selects by declared type, so a
                    // field declared as Object that holds a list is not descended into.
                    Iterator<Field> fieldIterator = fields.iterator();

                    while (fieldIterator.hasNext()) {
                        Field candidate = fieldIterator.next();
                        if (Collection.class.isAssignableFrom(candidate.getType())) {
                            collectionFields.add(candidate);
                        }
                    }

                    Iterator<Field> collectionIterator = collectionFields.iterator();

                    while (collectionIterator.hasNext()) {
                        Field collectionField = collectionIterator.next();
                        if (collectionField.isAccessible()) {
                            Object value = collectionField.get(obj);
                            Collection<?> elements = value instanceof Collection ? (Collection<?>) value : null;
                            // A null collection is skipped, and so is each null element. Every
                            // other element is validated with the same block, so its own marked
                            // fields are handled before its nested collections.
                            if (elements != null) {
                                Iterator<?> elementIterator = elements.iterator();

                                while (elementIterator.hasNext()) {
                                    Object element = elementIterator.next();
                                    if (element != null) {
                                        validate(element, block);
                                    }
                                }
                            }
                        } else {
                            collectionField.setAccessible(true);

                            try {
                                Object value = collectionField.get(obj);
                                Collection<?> elements = value instanceof Collection ? (Collection<?>) value : null;
                                if (elements != null) {
                                    Iterator<?> elementIterator = elements.iterator();

                                    while (elementIterator.hasNext()) {
                                        Object element = elementIterator.next();
                                        if (element != null) {
                                            validate(element, block);
                                        }
                                    }
                                }
                            } finally {
                                collectionField.setAccessible(false);
                            }
                        }
                    }

                    return;
                }

                field = iterator.next();
                // RequiredField is looked up first, so a field carrying both annotations is passed
                // with its RequiredField. The do-while skips fields that have neither annotation.
                annotation = field.getAnnotation(RequiredField.class);
                if (annotation == null) {
                    annotation = field.getAnnotation(SentinelField.class);
                }
            } while (annotation == null);

            requiredFields.add(new Pair<>(field, annotation));
        }
    }

    /**
     * Recurses up the superclass chain until getSuperclass returns null. For B extends A the
     * result is B's declared fields, then A's, then Object's, which has none.
     */
    private static final List<Field> collectFields(Class<?> cls) {
        Field[] declaredFields = cls.getDeclaredFields();
        List fields = ArraysKt.toList(declaredFields);
        Class superclass = cls.getSuperclass();
        List superFields = superclass != null ? collectFields(superclass) : CollectionsKt.emptyList();
        return CollectionsKt.plus(fields, superFields);
    }

    /**
     * Throws {@code error} unchanged, also where it is a checked exception that the caller cannot declare.
     */
    @SuppressWarnings("unchecked")
    static <E extends Throwable> RuntimeException rethrow(Throwable error) throws E {
        // The cast to E is erased and unchecked, so no check happens here and the original
        // throwable object is thrown. The RuntimeException return type lets callers write throw
        // rethrow(e), so the compiler sees that path end.
        throw (E) error;
    }
}
