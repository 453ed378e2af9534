/*
 * Holds one phone-book record as twelve mutable properties copied straight from the constructor
 * arguments, with no validation or conversion; they line up with the column keys in telbuchValues.
 */
package de.pritania.telefon

class TelSet(_id: Int, _lastr: String, _ort: String, _rl100: String, _basa: String, _telefon: String, _mobil: String, _langwahl: String, _gsmr: String, _ortsfunk: String, _fax: String, _fdl: String) {
    var id = _id
    var lastr = _lastr
    var ort = _ort
    var rl100 = _rl100
    var basa = _basa
    var telefon = _telefon
    var mobil = _mobil
    var langwahl = _langwahl
    var gsmr = _gsmr
    var ortsfunk = _ortsfunk
    var fax = _fax
    var fdl = _fdl
}
