/*
 * Names the rl100 database, its version, the pausenraum table and columns that match the fields of
 * Pause one for one.
 */
package de.pritania.pausenraum

import android.provider.BaseColumns

object pauseValues : BaseColumns {
    val DB_NAME = "rl100"
    val DB_VERSION = 30
    val TABLE_NAME = "pausenraum"
    val KEY_ID = "_id"
    val KEY_BAHNHOF = "bahnhof"
    val KEY_RL100 = "rl100"
    val KEY_LAGE = "lage"
    val KEY_STRASSE = "strasse"
    val KEY_PLZ = "plz"
    val KEY_ORT = "ort"
    val KEY_BESONDERHEITEN = "besonderheiten"
}
