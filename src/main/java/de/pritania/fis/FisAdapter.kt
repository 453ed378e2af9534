/*
 * Adapts a list of FisId records to list rows: each row shows the station name and a text block
 * listing whichever device fields hold a usable value. Item ids are simply the positions.
 */
package de.pritania.fis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import de.pritania.R

class FisAdapter(private val context: Context, private val items: ArrayList<FisId>) : BaseAdapter() {

    /**
     * Inflates a fresh fis_list_eintrag row on every call and fills it from items at position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val layoutInflate = LayoutInflater.from(context)
        val mainView = layoutInflate.inflate(R.layout.fis_list_eintrag, parent, false)

        val tvOrt = mainView.findViewById<TextView>(R.id.tv_ort)
        val tvFis = mainView.findViewById<TextView>(R.id.tv_ortid)


        tvOrt.text = items[position].bahnhof

        //Fis

        var text = ""

        // A field is listed only if it has at least two characters and is not the literal text
        // "null": "7" and "null" are skipped, while "12" is shown. Every added line ends with \n,
        // so text ends in a newline or stays empty.
        if (items[position].fzg400.length >= 2 && items[position].fzg400 != "null")
            text += "FZG400: ${items[position].fzg400}\n"

        if (items[position].ft95ohne.length >= 2 && items[position].ft95ohne != "null")
            text += "FT 95 ohne Ansage: ${items[position].ft95ohne}\n"

        if (items[position].ft95mit.length >= 2 && items[position].ft95mit != "null")
            text += "FT 95 mit Ansage: ${items[position].ft95mit}\n"

        if (items[position].beg2001.length >= 2 && items[position].beg2001 != "null")
            text += "Geg 2001: ${items[position].beg2001}\n"

       if (items[position].br442route.length >= 2 && items[position].br442route != "null")
            text += "BR 442: ${items[position].br442route}\n"

        tvFis.text = text


        return mainView
    }




    override fun getItem(position: Int): FisId {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }





}
