package com.ralrorel.mobile.wrm.entity;

import java.util.List;

/**
 * A list of items and the cursor string that came with them. Implementations may return a null
 * cursor.
 */
public interface EntityPage<T> {
    /**
     * @return Entities
     */
    List<T> getItems();

    /**
     * @return cursor of page
     */
    String getCursor();
}
