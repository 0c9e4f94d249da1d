/*
 * Asks the API to delete a temporary order by id and merchant code, ignoring any exception the
 * call throws.
 */
package com.zalberen.menulive

import com.zalberen.menulive.network.KioskApiService

internal suspend fun deleteTempOrderQuietly(
    api: KioskApiService,
    tempOrderId: String,
    code: String
) {
    try {
        api.deleteTempOrder(tempOrderId, code)
    } catch (e: Exception) {
        // Cleanup is best-effort; failures are ignored
    }
}
