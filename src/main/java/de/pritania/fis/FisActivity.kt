/*
 * Lets the user look up FisId records, loaded from TabeleHelperFis into items, by station name or
 * by abbreviation. On start, fewer than 100 stored records launches FisUpdateActivity for a
 * result, and when it returns code 99, items is reloaded from the table. Each search click filters
 * items into auswahl and binds a new FisAdapter over it to the list view. The volltext checkbox
 * switches between case-insensitive substring and case-insensitive exact matching.
 */
package de.pritania.fis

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
import de.pritania.funktionen.TfixUtilOnline
import de.pritania.tablehelper.TabeleHelperFis

class FisActivity : AppCompatActivity(){

    var items = ArrayList<FisId>()
    var auswahl = ArrayList<FisId>()
    var anzeige = ArrayList<FisId>()
    /**
     * Request code shared by startUpdate and onActivityResult; only results under this code are
     * handled.
     */
    private val ADD_TASK_REQUEST = 98

    lateinit var bfName : EditText
    lateinit var rlName : EditText
    lateinit var tu : TfixUtilOnline
    lateinit var cb_all : CheckBox
    lateinit var tabeleHelperFis : TabeleHelperFis

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fis)

        bfName = findViewById(R.id.et_fis_bf)
        rlName = findViewById(R.id.et_bf_rl100)
        tu = TfixUtilOnline(this)
        cb_all = findViewById(R.id.cb_fis_volltext)
        tabeleHelperFis = TabeleHelperFis(this)

        items = tabeleHelperFis.getAllFis()


       Log.e("FIS",items.size.toString())

        // For example, 99 stored records start an update, while 100 or more only log.
        if (items.size < 100){
            startUpdate()
        }else{
            Log.e("FIS","Alles klar :)")
        }

        val btn = findViewById<Button>(R.id.btn_suche_fis)

        btn.setOnClickListener {

            Log.e("RL100", rlName.text.toString())
            // Cleared before the input checks, so invalid input (both fields empty or both filled)
            // still rebinds the list below with an empty auswahl and blanks it.
            auswahl.clear()
            val bf = bfName.text.toString().trim()
            val rl = rlName.text.toString().trim()

            if (bf == "" && rl == ""){
                tu.showToast("Bitte einen Ort oder dessen Abkürzung eingeben")
            }else if (bf != "" && rl != ""){
                tu.showToast("Bitte nur den Ort ODER! eine Abkürzung eingeben")
            }else if (bf == ""){

                // Abkürzungen

                for (entry in items){

                    // When checked, rl "xy" matches any rl100 containing it, such as "XYZ"; when
                    // unchecked, only an rl100 equal to "xy" ignoring case matches.
                    if (cb_all.isChecked){
                        if (entry.rl100.contains(rl,true))
                            auswahl.add(entry)
                    }else{
                        if (entry.rl100.equals(rl,true))
                            auswahl.add(entry)
                    }
                }
            }else{

                    // Bahnhof

                    for (entry in items){

                        if (cb_all.isChecked){
                            if (entry.bahnhof.contains(bf,true))
                                auswahl.add(entry)
                        }else {
                            if (entry.bahnhof.equals(bf, true))
                                auswahl.add(entry)
                        }
                    }

            }

            // The adapter is rebuilt on every click over auswahl, which holds only this click's
            // matches.
            val lv = findViewById<ListView>(R.id.lv_fis_list)
            lv.adapter = FisAdapter(this,auswahl)


        }
    }

    private fun startUpdate(){
        val intent = Intent(this,FisUpdateActivity::class.java)
        startActivityForResult(intent,ADD_TASK_REQUEST)
    }

     override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.fis_activity_menue, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            // Update

            R.id.action_update -> {
                startUpdate()
            }
        }
        // After starting the update, the event still goes to the superclass and its return value
        // is used.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == ADD_TASK_REQUEST) {
            // Only result 99 reloads items; the list on screen keeps its old entries until the
            // next search.
            if (resultCode == 99) {
                items = tabeleHelperFis.getAllFis()


            }
        }
    }

}
