/*
 * Folds a list of analyzed-resource counters into per-kind totals as an RxJava map step; an empty
 * list gives an empty map.
 */
package com.ralrorel.mobile.storage;

import com.ralrorel.mobile.entity.ResourceKind;
import com.ralrorel.mobile.storage.entity.AnalyzedResourcesCounter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;
import kotlin.NoWhenBranchMatchedException;

// Sums the analyzed counters per resource kind.
final class AnalyzedResourcesMapper implements Function<List<AnalyzedResourcesCounter>, Map<ResourceKind, Long>> {
   public static final AnalyzedResourcesMapper INSTANCE = new AnalyzedResourcesMapper();

   @Override
   public final Map<ResourceKind, Long> apply(List<AnalyzedResourcesCounter> counters) {
      // The LinkedHashMap keeps kinds in the order each first appears in the input.
      Map map = new LinkedHashMap();
      Iterator iterator = counters.iterator();

      while(iterator.hasNext()) {
         AnalyzedResourcesCounter counter = (AnalyzedResourcesCounter)iterator.next();
         ResourceKind kind;
         // Several counter types collapse into one kind, so contacts and contact groups, messages
         // and threads, and calendars and events share a total.
         switch(counter.getType()) {
         case PHOTO:
            kind = ResourceKind.Photos;
            break;
         case VIDEO:
            kind = ResourceKind.Videos;
            break;
         case CONTACT:
         case CONTACT_GROUP:
            kind = ResourceKind.Contacts;
            break;
         case MESSAGE:
         case MESSAGE_THREAD:
            kind = ResourceKind.Messages;
            break;
         case CALENDAR:
         case CALENDAR_EVENT:
            kind = ResourceKind.Calendars;
            break;
         // Any type not listed here aborts the whole mapping with an exception.
         default:
            throw new NoWhenBranchMatchedException();
         }

         // A kind seen for the first time starts from zero; for example, PHOTO 3, VIDEO 2, PHOTO 4
         // gives Photos 7 and Videos 2.
         Object existing = map.get(kind);
         Object total = existing;
         if (existing == null) {
            total = 0L;
         }

         map.put(kind, ((Number)total).longValue() + counter.getCount());
      }

      return map;
   }
}
