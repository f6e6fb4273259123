/*
 * Two hooks: one subscribes for network requests, the other reconnects with them.
 */
package com.evvevio.listener

interface Subscriber {

    fun subscribeForNetworkRequests()

    fun reconnectWithNetworkRequests()

}
