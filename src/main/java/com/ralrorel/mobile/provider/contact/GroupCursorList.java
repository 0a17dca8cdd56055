/*
 * Adapts a contact-groups cursor to EntityResultIterator, turning each Entity's values into a
 * GroupResource. Iteration runs through the EntityIterator passed to the superclass. The raw
 * cursor is kept only to report the row count, which is read once on the first getCount call and
 * cached; delegates holds the property reference for that count.
 */
package com.ralrorel.mobile.provider.contact;

import android.content.ContentValues;
import android.content.Entity;
import android.content.EntityIterator;
import android.database.Cursor;

import com.ralrorel.mobile.provider.EntityResultIterator;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class GroupCursorList extends EntityResultIterator<GroupResource> {
   /**
    * Kept only for the row count; entities are read through the superclass iterator.
    */
   final Cursor cursor;

   static final KProperty[] delegates;
   /**
    * Holds the CountLoader result after the first getCount call.
    */
   private final kotlin.Lazy countLazy;

   static {
      KProperty[] properties = new KProperty[1];
      PropertyReference1Impl countProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GroupCursorList.class), "count", "getCount()I");
      Reflection.property1(countProperty);
      properties[0] = countProperty;
      delegates = properties;
   }

   @Override
   protected GroupResource mapEntity(Entity entity) {
      Intrinsics.checkNotNullParameter(entity, "entity");
      Object properties = GroupResource.class;
      ContentValues entityValues = entity.getEntityValues();
      Intrinsics.checkNotNullExpressionValue(entityValues, "entity.entityValues");
      // Only the entity's own values are used; any sub-values of the entity are not read.
      return new GroupResource(entityValues);
   }

   @Override
   public int getCount() {
      kotlin.Lazy lazyCount = this.countLazy;
      KProperty property = delegates[0];
      // The first call runs CountLoader; later calls return the cached number even if the cursor
      // changes.
      return ((Number) lazyCount.getValue()).intValue();
   }

   GroupCursorList(Cursor cursor, EntityIterator it) {
      super(it);
      this.cursor = cursor;
      // Counts the cursor rows lazily on first access
      final class CountLoader extends Lambda implements kotlin.jvm.functions.Function0 {
         public final int count() {
            return GroupCursorList.this.cursor.getCount();
         }

         @Override
         public Object invoke() {
            return this.count();
         }

         CountLoader() {
            super(0);
         }
      }
      // Kotlin's default lazy is synchronized, so concurrent first calls still read the cursor
      // count once.
      this.countLazy = kotlin.LazyKt.lazy(new CountLoader());
   }
}
