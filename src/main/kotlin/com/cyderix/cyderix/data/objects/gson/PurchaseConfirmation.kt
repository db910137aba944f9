/*
 * Groups a purchase's totals and display info with an item list that may be null, not empty.
 */
package com.cyderix.cyderix.data.objects.gson

import com.google.gson.annotations.SerializedName

data class PurchaseConfirmation(@SerializedName("purchase_total") val purchaseTotal: PurchaseTotal,
                                @SerializedName("display_info") val displayInfo: DisplayInfo,
                                @SerializedName("item_info") val itemInfo: List<ItemInfo>?)
