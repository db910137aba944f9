/*
 * Holds one gallery guid, which may be null when absent.
 */
package com.cyderix.cyderix.data.objects.gson

data class GalleryRef(val guid: String?)
