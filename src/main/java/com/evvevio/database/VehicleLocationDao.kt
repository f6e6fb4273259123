/*
 * Room DAO for vehicle_location_table, whose rows carry an isSynced flag. The defaults make
 * getSyncableList return rows not yet synced and deleteSyncedEntity remove rows already synced, so
 * calling them in that order uploads and then clears.
 */
package com.evvevio.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.evvevio.model.VehicleLocation

@Dao
interface VehicleLocationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vehicleLocation: VehicleLocation)

    @Update
    fun update(vehicleLocation: VehicleLocation)

    @Query("DELETE FROM vehicle_location_table")
    fun deleteAll()

    @Query("DELETE FROM vehicle_location_table WHERE isSynced=:synced")
    fun deleteSyncedEntity(synced: Boolean = true)

    @Query("SELECT * FROM vehicle_location_table WHERE isSynced=:synced")
    fun getSyncableList(synced: Boolean = false): List<VehicleLocation>

    @Query("select * from vehicle_location_table")
    fun getVehicleLocations(): List<VehicleLocation>

    /**
     * Same filter as getSyncableList but with no default value, so the caller must pick true or
     * false.
     */
    @Query("select * from vehicle_location_table where isSynced = :synced")
    fun getVehicleLocations(synced: Boolean): List<VehicleLocation>
}
