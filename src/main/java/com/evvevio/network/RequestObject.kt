package com.evvevio.network

/**
 * Marker interface for the requests
 */

interface RequestObject
