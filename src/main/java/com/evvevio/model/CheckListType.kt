/*
 * Integer codes for row kinds (question, section, prompt) and answer kinds; both sets reuse 1–3.
 */
package com.evvevio.model

class CheckListType {
     companion object
    {
        const val ITEM_TYPE_QUESTION=1
        const val ITEM_TYPE_SECTION=2
        const val ITEM_TYPE_PROMPT=3

        const val TYPE_FREETEXT=1
        const val TYPE_YES_NO=2
        const val TYPE_OPTION=3
    }
}
