/*
 * Iterates a server-side collection page by page and yields each page as a list. The constructor
 * fetches the first page at once and fixes total from it. computeNext hands that page out first,
 * then calls the retriever with the current position for each later page. position grows by each
 * page's size, and iteration ends when position reaches total or a page comes back empty. Example:
 * start 0, pages of 20 and total 45 give pages at 0, 20 and 40, then done.
 */
package com.ralrorel.mobile.desktopapi;

import com.ralrorel.mobile.desktop.entity.DesktopResourceCollection;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.AbstractIterator;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PagedDesktopList<T> extends AbstractIterator<List<? extends T>> {
   private int position;
   private final int total;
   private final Integer initialKey;
   private List<? extends T> firstPage;
   private final Function2<Integer, Integer, DesktopResourceCollection<T>> collectionRetriever;

   private final Pair<List<T>, Integer> fetchPage(Integer page) {
      // A position of 0 is sent as null, so a request from the start carries no offset.
      DesktopResourceCollection<T> collection = this.collectionRetriever.invoke(page, this.position > 0 ? this.position : null);
      List<T> data = collection.getData();
      // Null and empty data are both turned into null, which computeNext treats as the end.
      List<T> pageData = data != null && !data.isEmpty() ? data : null;

      return new Pair<>(pageData, collection.getTotal());
   }

   // The page loaded by the constructor is handed out first, later pages are fetched on demand
   @Override
   protected void computeNext() {
      List<? extends T> page;
      // total comes only from the constructor's fetch; totals reported by later pages are ignored.
      if (this.position >= this.total) {
         this.done();
      } else {
         List<? extends T> pending;
         if (this.firstPage != null) {
            pending = this.firstPage;
            this.firstPage = null;
            if (pending != null) {
               page = pending;
            } else {
               Pair<List<T>, Integer> result = this.fetchPage((Integer)(this.initialKey != null ? this.initialKey : this.total));
               page = result.getFirst();
            }
         } else {
            // With a null initialKey, later fetches pass total as the first argument, while the
            // constructor's fetch passed null.
            Pair<List<T>, Integer> result = this.fetchPage((Integer)(this.initialKey != null ? this.initialKey : this.total));
            page = result.getFirst();
         }

         pending = page;
         if (pending != null) {
            this.setNext(pending);
            this.position += pending.size();
         } else {
            this.done();
         }
      }

   }

   public final int getTotal() {
      return this.total;
   }

   public PagedDesktopList(Integer initialKey, Integer startPosition, Function2<? super Integer, ? super Integer, ? extends DesktopResourceCollection<? extends T>> collectionRetriever) {
      super();
      Intrinsics.checkParameterIsNotNull(collectionRetriever, "collectionRetriever");
      this.initialKey = initialKey;
      this.collectionRetriever = (Function2<Integer, Integer, DesktopResourceCollection<T>>) (Function2) collectionRetriever;
      this.position = startPosition != null ? startPosition : 0;
      Pair<List<T>, Integer> result = this.fetchPage(this.initialKey);
      List<T> firstPage = result.component1();
      int totalCount = result.component2().intValue();
      // An empty first page forces total to 0, so the first computeNext ends iteration at once.
      this.total = firstPage != null ? totalCount : 0;
      this.firstPage = firstPage;
   }
}
