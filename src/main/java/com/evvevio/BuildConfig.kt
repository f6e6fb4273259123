package com.evvevio

/**
 * Build settings; FLAVOR "mock" makes Driver report shift 1.
 */
object BuildConfig {
    const val APPLICATION_ID = "com.evvevio"
    const val FLAVOR = "production"
}
