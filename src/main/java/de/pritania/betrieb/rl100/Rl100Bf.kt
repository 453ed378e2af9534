/*
 * Holds one station abbreviation entry, with the database and column names for its table kept in
 * the nested rl100Values object.
 */
package de.pritania.betrieb.rl100

import android.provider.BaseColumns

data class Rl100Bf (var id: Int,
                    var abk: String,
                    var bahnhof: String) {
    object rl100Values : BaseColumns{
        val DB_NAME = "rl100"
        val DB_VERSION = 30
        val TABLE_NAME = "ril100"
        val KEY_ID = "_id"
        val KEY_RL100 = "abk"
        val KEY_BAHNHOF = "bahnhof"
    }

    override fun toString(): String {
        return "$abk - $bahnhof"
    }
}
