/*
 * Shows a fixed list of Teilarbeiten in a RecyclerView, with one teilarbeiten_row per entry, and
 * the list size is the item count. onCreateViewHolder inflates a row and wraps it in MyViewHolder,
 * which looks up the title view once. onBindViewHolder then writes that entry's stoerung text into
 * the title.
 */
package de.pritania.kt_tfz_anzeige

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.pritania.R

class TeilarbeitenAdapter(private val teilarbeitenList: List<Teilarbeiten>) :
    RecyclerView.Adapter<TeilarbeitenAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.title)
        var duration: TextView? = null
        var ausstattung: TextView? = null
        private lateinit var ivHunde: ImageView
        private lateinit var ivBroetchen: ImageView
        private lateinit var image_umgebung: ImageView
        private lateinit var ivStrom: ImageView
        private lateinit var ivWohnwagen: ImageView
        private lateinit var ivInternet: ImageView
        private lateinit var ivDusche: ImageView
        private lateinit var ivWc: ImageView
        private lateinit var ivWasser: ImageView
        private lateinit var ivVe: ImageView
        private lateinit var ivDick: ImageView

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.teilarbeiten_row, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val teilarbeiten = teilarbeitenList[position]
        // Marking the holder non-recyclable stops RecyclerView from reusing this row for another
        // position.
        holder.setIsRecyclable(false)

        holder.title.text = teilarbeiten.stoerung

    }

    override fun getItemCount(): Int {
        return teilarbeitenList.size
    }
}
