/*
 * Shows a screen of five buttons that each open stored content through TfixStarter, plus a tooltip
 * that popup shows on demand and onDestroy closes. onCreate must run first, because popup and the
 * click listeners read tipWindow and ts, which it sets.
 */
package de.pritania.cargo

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import de.pritania.R
import de.pritania.funktionen.TfixStarter
import de.pritania.funktionen.TfixUtilOnline
import de.pritania.funktionen.TooltipWindow

class OfflineSchenker : AppCompatActivity() {

    internal var actionBar: ActionBar? = null
    internal lateinit var ts: TfixStarter
    internal var tipWindow: TooltipWindow? = null
    internal lateinit var tu: TfixUtilOnline

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.schenker)

        tipWindow = TooltipWindow(this)
        tu = TfixUtilOnline(this)
        ts = TfixStarter(this)

        //Actionbar hinzufügen
        actionBar = supportActionBar
        // Throws if the activity's theme gives no support action bar, since the result is forced
        // non-null.
        actionBar!!.setTitle(R.string.info_cargo)


        // Each id must be in R.layout.schenker as a Button, or the lookup or its listener throws.
        val btmD = findViewById<Button>(R.id.btm_schenker_d)
        val btmFB = findViewById<Button>(R.id.btm_schenker_fb)
        val btmU = findViewById<Button>(R.id.btm_schenker_u)
        val btmW = findViewById<Button>(R.id.btm_schenker_w)
        val btmFortbildung = findViewById<Button>(R.id.btm_fortbildungshefte)


        // Each listener passes TfixStarter three fixed strings. The four schenker buttons share
        // the second string and differ in the first and third, while the last button uses
        // "richtlinien".
        btmD.setOnClickListener { ts.startDatabase("schenker_d", "schenker", "Standzeiten (D)") }

        btmFB.setOnClickListener { ts.startDatabase("schenker_fb", "schenker", "Betriebliche Fahrten (FB)") }

        btmU.setOnClickListener { ts.startDatabase("schenker_u", "schenker", "Umfahrzeiten (U)") }

        btmW.setOnClickListener { ts.startDatabase("schenker_w", "schenker", "Fußwege (W)") }

        btmFortbildung.setOnClickListener { ts.startDatabase("fortbildungshefte", "richtlinien", "Fortbildunghefte") }

    }


    fun popup(anchor: View) {
        // The shown-check keeps a repeated call from opening a second tooltip over the first. It
        // throws if called before onCreate has set tipWindow.
        if (!tipWindow!!.isTooltipShown)
            tipWindow!!.showToolTip(anchor)
    }


    override fun onDestroy() {
        // An open tooltip is closed before super.onDestroy, so its popup does not outlive the
        // activity.
        if (tipWindow != null) {
            if (tipWindow!!.isTooltipShown)
                tipWindow!!.dismissTooltip()
        }
        super.onDestroy()
    }
}
