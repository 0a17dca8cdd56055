/*
 * Holds recent ProgressTracker states in a LinkedList whose single-argument add evicts the oldest
 * entry once eight are held. Its search and removal overrides answer false or -1 for anything that
 * is not a ProgressTracker.
 */
package com.ralrorel.mobile.backupstate;

import com.ralrorel.mobile.backupstate.ProcessController.ProgressTracker;

import java.util.LinkedList;

// Keeps only the eight most recent states.
public final class BoundedStateList extends LinkedList<ProgressTracker> {
   BoundedStateList() {
   }

   @Override
   public boolean add(ProgressTracker element) {
      // Example: with eight entries, the first is removed and the new one appended, so the size
      // stays eight. Only this add evicts; other LinkedList insertion methods are not overridden.
      if (this.size() >= 8) {
         this.removeFirst();
      }

      return super.add(element);
   }

   @Override
   public final boolean contains(Object other) {
      // Non-ProgressTracker arguments, null included, return false without searching.
      return other instanceof ProgressTracker ? this.containsState((ProgressTracker)other) : false;
   }

   public boolean containsState(ProgressTracker state) {
      return super.contains(state);
   }

   public int count() {
      return super.size();
   }

   @Override
   public final int indexOf(Object other) {
      // Returns -1 for non-ProgressTracker arguments, null included.
      return other instanceof ProgressTracker ? this.indexOfState((ProgressTracker)other) : -1;
   }

   public int indexOfState(ProgressTracker state) {
      return super.indexOf(state);
   }

   @Override
   public final int lastIndexOf(Object other) {
      return other instanceof ProgressTracker ? this.lastIndexOfState((ProgressTracker)other) : -1;
   }

   public int lastIndexOfState(ProgressTracker state) {
      return super.lastIndexOf(state);
   }

   @Override
   public final boolean remove(Object other) {
      // Returns false and removes nothing for non-ProgressTracker arguments.
      return other instanceof ProgressTracker ? this.removeState((ProgressTracker)other) : false;
   }

   public boolean removeState(ProgressTracker state) {
      return super.remove(state);
   }

   @Override
   public final int size() {
      return this.count();
   }
}
