/*
 * Contract for a stored record carrying a sync flag and its outgoing request.
 */
package com.evvevio.sync

import com.evvevio.network.RequestObject

interface SyncableEntity {
    fun updateSyncState(state: Boolean)
    val syncState: Boolean
    val requestObject: RequestObject
}
