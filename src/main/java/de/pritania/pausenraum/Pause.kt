/*
 * Mutable holder for one row, made of an id and seven strings. Its only constructor requires every
 * value and replaces the defaults.
 */
package de.pritania.pausenraum

class Pause {
    var id: Int = 0
    var bahnhof: String = ""
    var rl100: String = ""
    var lage: String = ""
    var strasse: String = ""
    var plz: String = ""
    var ort: String = ""
    var besonderheiten: String = ""

    constructor(id: Int, bahnhof: String, rl100: String, lage: String, strasse: String,
                plz: String, ort: String, besonderheiten: String) {
        this.id = id
        this.bahnhof = bahnhof
        this.rl100 = rl100
        this.lage = lage
        this.strasse = strasse
        this.plz = plz
        this.ort = ort
        this.besonderheiten = besonderheiten
    }
}
