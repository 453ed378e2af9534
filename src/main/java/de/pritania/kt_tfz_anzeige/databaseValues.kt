/*
 * Holds the database name, version and column names that TeilarbeitenTableHelper uses for its
 * queries and ContentValues.
 */
package de.pritania.kt_tfz_anzeige

import android.provider.BaseColumns

object databaseValues : BaseColumns {

    val DATABASE_NAME = "teilarbeiten"

    val DATABASE_VERSION = 1
    val _ID = "_id"
    val NUMMER = "nummer"
    val STOERUNG = "stoerung"
    val BESONDERHEITEN = "besonderheiten"
    val ABHILFE = "abhilfe"
    val QUELLE = "quelle"
    val BEARBEITET = "bearbeitet"
}
