/*
 * Feeds a list view with Rl100Bf entries, showing each station name as the header and its
 * abbreviation below it, with each item's list position as its id.
 */
package de.pritania.betrieb.rl100

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import de.pritania.R

class Rl100Adapter(private val context: Context, private val items: ArrayList<Rl100Bf>) : BaseAdapter(){

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val layoutInflater = LayoutInflater.from(context)
        // convertView is ignored, so a new row is inflated on every call.
        val view = layoutInflater.inflate(R.layout.simple_tfix_list, parent, false)
        val tvHeader = view.findViewById<TextView>(R.id.tv_header)
        val tvInhalt = view.findViewById<TextView>(R.id.tv_abk)
        tvHeader.text = items[position].bahnhof
        tvInhalt.text = items[position].abk
        return view
    }

    override fun getItem(position: Int): Rl100Bf {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // The position doubles as the id, so ids are not stable across different lists.
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }
}
