package de.pritania.kt_tfz_anzeige

private const val TAG = "Datenmodel Korilanzeige"

/**
 * One entry of a table, filled from a JSON object or from the database. The no-argument
 * constructor leaves nummer at 0 and every text at null.
 */
data class Teilarbeiten(
    /**
     * Getter für Daten-ID
     */
    var nummer: Int,
    /**
     * Getter für Störung
     *
     * @return String , Titel der Störung
     */
    var stoerung: String?,
    /**
     * Getter für Abhilfe
     *
     * @return String , genaue Vorgehensweise
     */
    var abhilfe: String?,
    /**
     * Getter für Besonderheiten
     *
     * @return String , zusätzliche Eigenarten
     */
    var besonderheiten: String?,
    /**
     * Getter für Quelle
     */
    var quelle: String?,
    /**
     * Letzte Änderung
     */
    var bearbeitet: String?) {

    /**
     * Standardconstuctor für Neuanlage
     */
    constructor() : this(0, null, null, null, null, null)

    /**
     * nummer, abhilfe, besonderheiten and bearbeitet are wrapped in single quotes; stoerung and
     * quelle are not.
     */
    override fun toString(): String {
        return "Teilarbeiten(nummer='$nummer', stoerung=$stoerung, abhilfe='$abhilfe', besonderheiten='$besonderheiten', quelle=$quelle, bearbeitet='$bearbeitet')"
    }
}
