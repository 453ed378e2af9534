package de.pritania.kt_tfz_anzeige

private const val TAG = "Datenmodel Korilanzeige"

/**
 * One entry of a table, filled from a JSON object or from the database. The no-argument
 * constructor leaves id at 0 and every text at null.
 */
class Teilarbeiten{

    /**
     * Getter für Daten-ID
     */
    var id: Int = 0
        /**
         * Only the constructor sets id, so it cannot change after creation.
         */
        private set
    /**
     * Getter für Störung
     *
     * @return String , Titel der Störung
     */
    var punkt: String? = null
    /**
     * Getter für Abhilfe
     *
     * @return String , genaue Vorgehensweise
     */
    var abhilfe: String? = null
    /**
     * Getter für Besonderheiten
     *
     * @return String , zusätzliche Eigenarten
     */
    var besonderheiten: String? = null
    /**
     * Letzte Änderung
     */
    var lastChange: String? = null
    /**
     * Getter für Quelle
     */
    var source: String? = null

    /**
     * Constructor!
     *
     * @param id   id des Spalteneintrages
     * @param punkt Störungspunkt bei der Prüfung
     */
    constructor(id: Int, punkt: String, abhilfe: String, besonderheiten: String, source: String, lastChange: String) {
        // The parameter order differs from the JSON key order: source comes before lastChange.
        this.id = id
        this.punkt = punkt
        this.abhilfe = abhilfe
        this.besonderheiten = besonderheiten
        this.source = source
        this.lastChange = lastChange
    }

    /**
     * Standardconstuctor für Neuanlage
     */
    constructor()
}
