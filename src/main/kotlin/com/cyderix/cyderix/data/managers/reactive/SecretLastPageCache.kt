/*
 * Caches a SecretLastPage per guid in memory in front of ReactiveAPIManager. getSecretLastPage
 * answers from the map when it can and otherwise returns the fetch stream, which stores the mapped
 * page only once the stream emits to a subscriber. setCtaType edits a cached page or fetches one
 * first, and clear and removeInactive evict entries.
 */
package com.cyderix.cyderix.data.managers.reactive

import com.cyderix.cyderix.data.objects.gson.CallToActionType
import com.cyderix.cyderix.data.objects.gson.SecretLastPage
import com.cyderix.cyderix.data.objects.gson.SecretLastPageResponse
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver
import com.cyderix.cyderix.network.ReactiveAPIManager
import io.reactivex.Observable

class SecretLastPageCache(private val reactiveApiManager: ReactiveAPIManager) {
    private val secretLastPageByGuid: MutableMap<String, SecretLastPage> = HashMap()

    fun getSecretLastPage(guid: String): Observable<SecretLastPage> =
        if (secretLastPageByGuid.containsKey(guid)) {
            Observable.just(secretLastPageByGuid[guid])
        } else {
            fetchSecretLastPage(guid)
        }

    private fun fetchSecretLastPage(guid: String): Observable<SecretLastPage> {
        return reactiveApiManager.fetchSecretPage(guid)
            .map { response: SecretLastPageResponse ->
                CallToActionType.valueOf(response.getCtaType().toUpperCase(java.util.Locale.US))
                    .let { ctaType ->
                        SecretLastPage(ctaType, response.getGiftRefId(), response.getUserRefId()).also {
                            secretLastPageByGuid[guid] = it
                        }
                    }
            }
    }

    fun setCtaType(guid: String, ctaType: CallToActionType) {
        if (secretLastPageByGuid.containsKey(guid)) {
            secretLastPageByGuid[guid]!!.ctaType = ctaType
        } else {
            // secretLastPage doesn't exist, so we make a request to fetch it, then set the CTA
            fetchSecretLastPage(guid).subscribe(object : BaseDisposableObserver<SecretLastPage>() {
                public override fun onNext(secretLastPage: SecretLastPage) {
                    // The map step in fetchSecretLastPage has already stored the page before
                    // onNext runs, so the entry exists here.
                    secretLastPageByGuid[guid]!!.ctaType = ctaType
                }
            })
        }
    }

    fun clear() {
        secretLastPageByGuid.clear()
    }

    fun removeInactive(activeGuids: Set<String>) {
        // The keys are copied so that removal does not touch the set being iterated; for example,
        // cached {a, b, c} with active {b} evicts a and c.
        val inactiveGuids = HashSet(secretLastPageByGuid.keys)
        inactiveGuids.removeAll(activeGuids)
        for (guid in inactiveGuids) {
            secretLastPageByGuid.remove(guid)
        }
    }
}
