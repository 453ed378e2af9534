/*
 * Lets the user look up stations by name or by abbreviation. onCreate loads every row through
 * TabeleHelperRl100 into items and opens Rl100UpdateActivity when fewer than 1000 rows come back.
 * The search button filters items into auswahl and shows the result through Rl100Adapter. When the
 * update screen returns result code 98 under the matching request code, items is reloaded, so
 * later searches see the new data.
 */
package de.pritania.betrieb.rl100

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import de.pritania.R
import de.pritania.dialogs.Rl100Dialog
import de.pritania.funktionen.TfixUtilOnline
import de.pritania.tablehelper.TabeleHelperRl100

class Rl100Activity : AppCompatActivity() {
    lateinit var bfName: EditText
    lateinit var rlName: EditText
    lateinit var tu: TfixUtilOnline
    lateinit var cb_all: CheckBox
    lateinit var tabeleHelperRl100: TabeleHelperRl100
    var items = ArrayList<Rl100Bf>()
    var auswahl = ArrayList<Rl100Bf>()
    /**
     * This is the request code for the update screen; onActivityResult also checks the same
     * number, 98, as the result code.
     */
    private val ADD_TASK_REQUEST = 98

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rl100)
        bfName = findViewById(R.id.et_bf)
        rlName = findViewById(R.id.et_bf_abk)
        tu = TfixUtilOnline(this)
        cb_all = findViewById(R.id.cb_volltext)
        tabeleHelperRl100 = TabeleHelperRl100(this)
        items = tabeleHelperRl100.getAllRl100()
        Log.e("RL100", items.size.toString())
        // A table with fewer than 1000 rows opens the update screen at once.
        if (items.size < 1000){
            startUpdate()
        } else {
            Log.e("RL100", "Alles klar :)")
        }

        findViewById<Button>(R.id.btn_suche_ril).setOnClickListener {
            Log.e("RL100", rlName.text.toString())
            // Clearing here makes each search start from an empty result, since the adapter below
            // is rebuilt on this same list.
            auswahl.clear()
            val aktBf = bfName.text.toString().trim()
            val rlBf = rlName.text.toString().trim()
            // Exactly one of the two fields must be filled. If both are empty or both are filled,
            // only a toast is shown, and the list is then set to the now empty auswahl.
            if (aktBf == "" && rlBf == ""){
                tu.showToast("Bitte einen Ort oder dessen Abkürzung eingeben")
            } else if (aktBf != "" && rlBf != ""){
                tu.showToast("Bitte nur den Ort ODER! eine Abkürzung eingeben")
            } else if (aktBf == ""){
                for (einzel in items) {
                    // With the checkbox ticked, the abbreviation only has to contain the input;
                    // otherwise it must match fully. Both checks ignore case.
                    if (cb_all.isChecked) {
                        if (einzel.abk.contains(rlBf, true))
                            auswahl.add(einzel)
                    } else {
                        if (einzel.abk.equals(rlBf, true))
                            auswahl.add(einzel)
                    }

                }
            } else {
                for (einzel in items) {
                    if (cb_all.isChecked){
                        if (einzel.bahnhof.contains(aktBf, true))
                            auswahl.add(einzel)
                    } else {
                        if (einzel.bahnhof.equals(aktBf, true))
                            auswahl.add(einzel)
                    }
                }
            }
            findViewById<ListView>(R.id.lv_rl100_list).adapter = Rl100Adapter(this, auswahl)
        }
    }

    private fun startUpdate(){
        val intent = Intent(this, Rl100UpdateActivity::class.java)
        startActivityForResult(intent, ADD_TASK_REQUEST)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.rl100_activity_menue, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.action_update -> startUpdate()
            R.id.action_info -> showInfoDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showInfoDialog(){
        val dialog = Rl100Dialog()
        dialog.show(supportFragmentManager, "fragment_edit_name")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADD_TASK_REQUEST && resultCode == 98){
            // This only reloads the data; the list on screen stays as it is until the next search.
            items = tabeleHelperRl100.getAllRl100()
        }
    }
}
