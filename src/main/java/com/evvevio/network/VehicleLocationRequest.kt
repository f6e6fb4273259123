/*
 * Holds one vehicle position fix for the network layer: driver, vehicle and shift IDs, latitude,
 * longitude and a track time string. It implements RequestObject.
 */
package com.evvevio.network

import com.google.gson.annotations.SerializedName

data class VehicleLocationRequest(@SerializedName("DriverID")
                                  val driverID: Long,
                                  @SerializedName("VehicleID")
                                  val VehicleID: Long,
                                  @SerializedName("shiftID")
                                  val shiftID:Long,
                                  @SerializedName("Latitude")
                                  val Latitude: Double,
                                  @SerializedName("Longitude")
                                  val Longitude: Double,
                                  @SerializedName("TrackTime")
                                  val TrackTime: String) : RequestObject
