/*
 * Stateless final subtype of SearchAdapterItem; its class alone distinguishes it.
 */
package com.cyderix.cyderix.data.objects.kotlin;

public final class SearchLoadingItem extends com.cyderix.cyderix.data.objects.kotlin.SearchAdapterItem {

}
