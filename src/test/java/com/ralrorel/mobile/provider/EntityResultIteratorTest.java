package com.ralrorel.mobile.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Entity;
import android.content.EntityIterator;
import android.database.CursorIndexOutOfBoundsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityResultIteratorTest {
    /** Entities named by the given strings; "!" stands for a row the cursor can no longer reach. */
    private static final class Entities implements EntityIterator {
        private final Iterator<String> names;
        boolean closed;

        Entities(String... names) {
            this.names = List.of(names).iterator();
        }

        @Override
        public boolean hasNext() {
            return names.hasNext();
        }

        @Override
        public Entity next() {
            String name = names.next();
            if (name.equals("!")) {
                throw new CursorIndexOutOfBoundsException("gone");
            }
            ContentValues values = new ContentValues();
            values.put("name", name);
            return new Entity(values);
        }

        @Override
        public void reset() {
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    /** Maps an entity to its name; names starting with "-" are not valid resources. */
    private static final class Names extends EntityResultIterator<String> {
        Names(EntityIterator iterator) {
            super(iterator);
        }

        @Override
        protected String mapEntity(Entity entity) {
            String name = entity.getEntityValues().getAsString("name");
            return name.startsWith("-") ? null : name;
        }

        @Override
        public int getCount() {
            return 0;
        }
    }

    private static List<String> readAll(EntityResultIterator<String> iterator) {
        List<String> result = new ArrayList<>();
        while (iterator.hasNext()) {
            result.add(iterator.next());
        }
        return result;
    }

    @Test
    public void unmappableEntitiesAreSkippedAndAnUnreachableRowEndsTheResources() {
        Entities entities = new Entities("-a", "b", "-c", "-d", "e", "-f");
        Names names = new Names(entities);
        assertEquals(List.of("b", "e"), readAll(names));
        try {
            names.next();
            fail("no more resources");
        } catch (NoSuchElementException expected) {
        }
        names.close();
        assertTrue(entities.closed);

        assertEquals(List.of("a"), readAll(new Names(new Entities("a", "!", "b"))));
        assertFalse(new Names(new Entities("-x")).hasNext());
    }
}
