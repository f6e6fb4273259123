/*
 * Contract for filling something from a position and an optional value.
 */
package com.evvevio.adapter

interface Binder {
	fun bind(position: Int, value: Any?)
}
