/*
 * Batches SwitchModeRequest entries under the WorkDiaryList JSON key for one mode-switch sync
 * call, which has the same tag as a single entry.
 */
package com.evvevio.network

import com.evvevio.sync.SyncManager
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class SwitchModeParentRequest(
        @SerializedName("WorkDiaryList") var WorkDiaryList: ArrayList<SwitchModeRequest>
):SyncRequest{

    override fun addRequestObject(request: RequestObject) {
        // Unchecked cast: any other RequestObject type throws ClassCastException.
        WorkDiaryList.add(request as SwitchModeRequest)
    }

    override fun getTag(): Int = SyncManager.TAG_SYNC_MODE_SWITCH

    override fun isEmpty(): Boolean = WorkDiaryList.isEmpty()

    override fun isSingleObjectRequest(): Boolean = false

}
