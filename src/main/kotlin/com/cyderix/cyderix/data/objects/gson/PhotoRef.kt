/*
 * Gson model referring to a photo by id, with an optional recommendation.
 */
package com.cyderix.cyderix.data.objects.gson

data class PhotoRef(
  val id: String,
  val recommendation: String?)
