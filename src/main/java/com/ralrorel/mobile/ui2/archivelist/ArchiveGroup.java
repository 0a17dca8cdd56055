/*
 * Groups archive items that share a header section into one list entry, and keeps the entry's
 * display state (expanded, selected, bound View, ItemState) beside the data. Each addArchive call
 * appends the item and records its destination id once, in insertion order. It also overwrites id,
 * name and deviceType with the latest item's values, while size keeps the largest timestamp parsed
 * so far. Groups order and compare equal by header type and then name, so two groups with the same
 * type and path count as one.
 */
package com.ralrorel.mobile.ui2.archivelist;

import android.view.View;

import com.ralrorel.mobile.desktop.Item;
import com.ralrorel.mobile.entity.DestinationType;
import com.ralrorel.mobile.entity.DeviceType;
import com.ralrorel.mobile.entity.OsType;
import com.ralrorel.mobile.util.DateFormatter;

import java.util.LinkedHashSet;
import java.util.LinkedList;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ArchiveGroup implements Comparable<ArchiveGroup> {

   /**
    * Set through setView and held with the other display state; it plays no part in equality or
    * ordering.
    */
   private View view;
   private ArchiveGroup.ItemState state;
   private boolean expanded;
   private long size;
   private boolean hasSpecialArchive;
   private boolean selected;
   private final ItemHeaderType type;
   /**
    * A set, so adding several items for the same destination keeps one entry, and insertion order
    * is kept for getDestinationIds and toString.
    */
   private final LinkedHashSet<String> destinationIds;
   private String id;
   private String name;
   private DeviceType deviceType;
   private final LinkedList<Item> archives;

   public ArchiveGroup(ItemHeaderType type) {
      Intrinsics.checkParameterIsNotNull(type, "type");
      this.type = type;
      this.destinationIds = new LinkedHashSet<>();
      this.id = "";
      this.name = "";
      OsType osType = OsType.UNKNOWN;
      this.deviceType = DeviceType.UNKNOWN;
      DestinationType destinationType = DestinationType.UNKNOWN;
      this.archives = new LinkedList<>();
   }

   public final void addArchive(String destinationItemId, Item item, DeviceType deviceType) {
      Intrinsics.checkParameterIsNotNull(destinationItemId, "destinationItemId");
      Intrinsics.checkParameterIsNotNull(item, "archive");
      Intrinsics.checkParameterIsNotNull(deviceType, "deviceType");
      this.destinationIds.add(destinationItemId);
      this.archives.add(item);
      // The last item wins: after adding items with hostnames a and then b, id is b, and the same
      // holds for name and deviceType below.
      this.id = item.getHostname();
      this.name = item.getPath();
      // Latches: once any added item reports selected as TRUE the flag stays true, and null or
      // FALSE leaves it unchanged.
      this.hasSpecialArchive |= Intrinsics.areEqual(item.getSelected(), Boolean.TRUE);
      this.deviceType = deviceType;
      String date = item.getId();
      // Items with a null id leave size untouched. For example, ids parsing to 100 and then 50
      // leave size at 100, and because size starts at 0, a result below 0 never lowers it.
      if (date != null) {
         // Uses the parser's default for the second argument.
         this.size = Math.max(this.size, DateFormatter.INSTANCE.parseTimestamp(date, 0L));
      }
   }

   @Override
   public int compareTo(ArchiveGroup other) {
      Intrinsics.checkParameterIsNotNull(other, "other");
      // compareValues orders enum constants by declaration order, so the ItemHeaderType order
      // decides section order, and ties fall back to name.
      int result = ComparisonsKt.compareValues(this.type, other.type);
      return result == 0 ? ComparisonsKt.compareValues(this.name, other.name) : result;
   }

   /**
    * Returns the live list rather than a copy, so any change made through it also shows in
    * getCount.
    */
   public final LinkedList<Item> getArchives() {
      return this.archives;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ArchiveGroup) {
            ArchiveGroup group = (ArchiveGroup) other;
            if (this.type == group.type && Intrinsics.areEqual(this.name, group.name)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   public final long getSize() {
      return this.size;
   }

   public final int getCount() {
      return this.archives.size();
   }

   public final boolean isExpanded() {
      return this.expanded;
   }

   @Override
   public int hashCode() {
      // Uses only type and name, like equals. Because addArchive overwrites name, a group's hash
      // changes as items are added to it.
      return this.type.hashCode() * 31 + this.name.hashCode();
   }

   public final LinkedHashSet<String> getDestinationIds() {
      return this.destinationIds;
   }

   public final DeviceType getDeviceType() {
      return this.deviceType;
   }

   public final String getName() {
      return this.name;
   }

   public final boolean hasState() {
      return this.state != null;
   }

   public final ArchiveGroup.ItemState getState() {
      return this.state;
   }

   public final String getId() {
      return this.id;
   }

   public final boolean isSelected() {
      return this.selected;
   }

   public final ItemHeaderType getType() {
      return this.type;
   }

   public final View getView() {
      return this.view;
   }

   public final void setExpanded(boolean expanded) {
      this.expanded = expanded;
   }

   public final void setState(ArchiveGroup.ItemState state) {
      this.state = state;
   }

   public final void setId(String id) {
      Intrinsics.checkParameterIsNotNull(id, "<set-?>");
      this.id = id;
   }

   @Override
   public String toString() {
      return "type=" + this.type + ", header=" + this.hasState() + ", id=" + this.id + ", name=" + this.name + ", into=" + this.destinationIds;
   }

   public final void setSelected(boolean selected) {
      this.selected = selected;
   }

   public final void setView(View view) {
      this.view = view;
   }

   public enum ItemState {
      REGULAR,
      INVISIBLE
   }
}
