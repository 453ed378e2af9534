package de.pritania.kt_tfz_anzeige

data class Teilarbeiten(
    var nummer: Int,
    var stoerung: String,
    var abhilfe: String,
    var besonderheiten: String,
    var quelle: String,
    var bearbeitet: String) {

    /**
     * nummer, abhilfe, besonderheiten and bearbeitet are wrapped in single quotes; stoerung and
     * quelle are not.
     */
    override fun toString(): String {
        return "Teilarbeiten(nummer='$nummer', stoerung=$stoerung, abhilfe='$abhilfe', besonderheiten='$besonderheiten', quelle=$quelle, bearbeitet='$bearbeitet')"
    }
}
