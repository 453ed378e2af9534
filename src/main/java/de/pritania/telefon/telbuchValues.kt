/*
 * Collects the database name, version, table name and column keys of the phone book as constants.
 */
package de.pritania.telefon

import android.provider.BaseColumns

object telbuchValues : BaseColumns {
    val DB_NAME = "tfixtelbuch"
    val DB_VERSION = 23
    val TABLE_NAME = "tfixtelbuch"
    /**
     * "_id" equals BaseColumns._ID, the row-key column name that Android cursor adapters require.
     */
    val KEY_ID = "_id"
    val KEY_LASTR = "lastr"
    val KEY_ORT = "ort"
    val KEY_RL100 = "rl100"
    val KEY_BASA = "basa"
    val KEY_TELEFON = "telefon"
    val KEY_MOBIL = "mobil"
    val KEY_LANGWAHL = "langwahl"
    val KEY_GSMR = "gsmr"
    val KEY_ORTSFUNK = "ortsfunk"
    val KEY_FAX = "fax"
    val KEY_FDL = "fdl"
}
