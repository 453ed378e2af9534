/*
 * Holds one station record as seven nullable text fields, set one by one after the empty
 * constructor or all at once by the second constructor, and sorts records by name.
 */
package de.pritania.bahnhof

class Bahnhof : Comparable<Bahnhof> {
    var bFNAME: String? = null
    var bFDS100: String? = null
    var tELNUMMERN: String? = null
    var tELROR: String? = null
    var bFINFOS: String? = null
    var bEMERKUNGEN: String? = null
    var zUSATZ: String? = null

    constructor()

    constructor(bfname: String?, ds100: String?, telnummern: String?, telror: String?, bfinfos: String?,
                bemerkungen: String?, zusatz: String?) {
        bFNAME = bfname
        bFDS100 = ds100
        tELNUMMERN = telnummern
        tELROR = telror
        bFINFOS = bfinfos
        bEMERKUNGEN = bemerkungen
        zUSATZ = zusatz
    }

    override fun compareTo(bahnhof: Bahnhof): Int {
        // Uses case-sensitive string order and throws if either name is still null.
        return bFNAME!!.compareTo(bahnhof.bFNAME!!)
    }
}
