/*
 * Stateless abstract base shared by the search item types extending it.
 */
package com.cyderix.cyderix.data.objects.kotlin;

public abstract class SearchAdapterItem {

}
