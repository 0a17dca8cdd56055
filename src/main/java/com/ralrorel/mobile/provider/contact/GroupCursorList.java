package com.ralrorel.mobile.provider.contact;

import android.content.ContentValues;
import android.content.Entity;
import android.content.EntityIterator;
import android.database.Cursor;

import com.ralrorel.mobile.provider.EntityResultIterator;

import kotlin.d0.g_2;
import kotlin.y.d.k_2;
import kotlin.y.d.l;
import kotlin.y.d.q;
import kotlin.y.d.v;

public final class GroupCursorList extends EntityResultIterator<GroupResource> {
   final Cursor cursor;

   static final g_2[] delegates;
   private final kotlin.f_2 countLazy;

   static {
      g_2[] properties = new g_2[1];
      q countProperty = new q(v.b(GroupCursorList.class), "count", "getCount()I");
      v.f(countProperty);
      properties[0] = countProperty;
      delegates = properties;
   }

   @Override
   protected GroupResource mapEntity(Entity entity) {
      k_2.f(entity, "entity");
      Object properties = GroupResource.properties;
      ContentValues entityValues = entity.getEntityValues();
      k_2.b(entityValues, "entity.entityValues");
      return new GroupResource(entityValues);
   }

   @Override
   public int getCount() {
      kotlin.f_2 lazyCount = this.countLazy;
      g_2 property = delegates[0];
      return ((Number) lazyCount.getValue()).intValue();
   }

   GroupCursorList(Cursor cursor, EntityIterator it) {
      super(it);
      this.cursor = cursor;
      // Counts the cursor rows lazily on first access
      final class CountLoader extends l implements kotlin.y.c.a {
         public final int count() {
            return GroupCursorList.this.cursor.getCount();
         }

         @Override
         public Object c() {
            return this.count();
         }

         CountLoader() {
            super(0);
         }
      }
      this.countLazy = kotlin.g_2.a(new CountLoader());
   }
}
