/*
 * Describes one row of the fisid table. fisValues names the database, its version, the table and
 * each column, with the id column taken from Android's BaseColumns._ID.
 */
package de.pritania.fis

import android.provider.BaseColumns

data class FisId(var id: Int, var bahnhof: String, var rl100: String, var ft95mit: String, var ft95ohne: String,
                 var fzg400: String, var beg2001: String, var br442route: String) {

    override fun toString(): String {
        // Shows a row as its bahnhof, then a spaced dash, then its rl100 code.
        return "$bahnhof - $rl100"
    }


    object fisValues: BaseColumns {
        val DB_NAME = "tfixbr1"
        val DB_VERSION = 34
        val TABLE_NAME = "fisid"
        val KEY_ID = BaseColumns._ID
        val KEY_BAHNHOF = "bahnhof"
        val KEY_RL100 = "rl100"
        val KEY_FT95MIT = "ft95mit"
        val KEY_FT95OHNE = "ft95ohne"
        val KEY_FZG400 = "fzg400"
        val KEY_BEG2001 = "beg2001"
        val KEY_BR442ROUTE = "br442route"
    }
}
