/*
 * Carries only a user's guid, which may be null.
 */
package com.cyderix.cyderix.data.objects.gson

data class UserData(
    val guid: String?
)
