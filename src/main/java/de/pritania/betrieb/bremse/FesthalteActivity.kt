/*
 * Reads a mass and a gradient from two input fields in berechneKraft and writes the computed force
 * to a text view; the last inputs stay in m and i.
 */
package de.pritania.betrieb.bremse

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import de.pritania.R
import de.pritania.dialogs.FesthalteDialog

class FesthalteActivity : AppCompatActivity() {
    var i = 0.0
    var m = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_festhalte)
    }

    fun berechneKraft(view: View){

        m = findViewById<EditText>(R.id.edit_masse).text.toString().toDoubleOrNull() ?: 0.0
        i = findViewById<EditText>(R.id.edit_neigung).text.toString().toDoubleOrNull() ?: 0.0
        // Missing or unparsable input counts as 0.0, and the toast only warns, so the calculation
        // still runs.
        if (m == 0.0 || i == 0.0){
            Toast.makeText(applicationContext, "Bitte Daten eingeben", Toast.LENGTH_SHORT).show()
        }
        // Example: m = 1000 and i = 10 give 25 + 98.1 = 123.1.
        val erg1 = m * 25 / 1000 + m * i * 9.81/1000
        println("Erg1 = " + erg1)
        findViewById<TextView>(R.id.tv_ergebnis).text = ("Erg1 = " + erg1)

    }

    private fun festhalteDialog(){
        val dialog = FesthalteDialog()
        dialog.show(supportFragmentManager, "festhalteDialog")
    }

}
