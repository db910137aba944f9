package com.cyderix.cyderix.data.managers.reactive;

import android.text.TextUtils;

import com.cyderix.cyderix.data.managers.BaseManager;
import com.cyderix.cyderix.data.objects.gson.PaginatedResponse;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;

/**
 * Paginates fetched data. After calling {@link #fetchPage(Function)}, each call to {@link #emitNext()}
 * sends the request for the next page.
 *
 * @param <T> the type of data for this paginator
 */
public abstract class PaginatedLoader<T> extends BaseManager {

   private io.reactivex.processors.PublishProcessor<String> subject;
   private boolean hasMore;
   private T lastItem;

   private void reset() {
      subject = io.reactivex.processors.PublishProcessor.create();
      hasMore = true;
      lastItem = null;
   }

   /**
    * Fetches the next page. The page will only be fetched once the user calls {@link #emitNext()}.
    *
    * If fetch is called again, the page cursor gets reset and refreshes the data from the beginning.
    *
    * @param fetcher function that will retrieve more data
    * @return A sequence of lists of the requested data
    */
   Observable<List<T>> fetchPage(Function<String, Publisher<? extends PaginatedResponse<T>>> fetcher) {
      // Each fetch replaces the subject and cursor state, so an earlier returned Observable no
      // longer receives pages (nor the page it asked for before, or its refusal, if that comes back after).
      reset();
      final io.reactivex.processors.PublishProcessor<String> pages = subject;
      return subject
         .concatMap(fetcher)
         .onErrorResumeNext(e -> pages == subject ? io.reactivex.Flowable.error(e) : io.reactivex.Flowable.never())
         .filter(response -> pages == subject)
         .map(response -> processResponse(response))
         .toObservable();
   }

   private List<T> processResponse(PaginatedResponse<T> response) throws Exception {
      // Recorded even for an empty page, so hasMoreData reflects the last response (no subset info: no more).
      hasMore = Boolean.TRUE.equals(response.hasMoreData());

      if (response.getData() == null || response.getData().isEmpty()) {
         // no more data :(
         return Collections.emptyList();
      }

      // The cursor for the next page comes from the last item; an empty page keeps the previous
      // lastItem.
      lastItem = response.getData().get(response.getData().size() - 1);

      return response.getData();
   }

   /**
    * Allow next page to be emitted. Once emitted, this will allow the paginator to emit the next page.
    */
   void emitNext() {
      // With no last item, the cursor is treated as empty and an empty string requests the first
      // page.
      if (TextUtils.isEmpty(getCursor(lastItem))) {
         // first fetch
         subject.onNext("");
      } else if (hasMore) {
         subject.onNext(getCursor(lastItem));
      } else {
         // Completing the subject ends the stream; further emitNext calls have no effect until
         // fetchPage resets it.
         subject.onComplete();
      }
   }

   public boolean hasMoreData() {
      return hasMore;
   }

   protected abstract String getCursor(T item);
}
