/*
 * Shows each Baureihe as a row holding its name and a toggle button, and writes every toggle
 * change to the database through one BaureihenContent built from the given Context. A toggle
 * starts checked when the entry's visible value is 1. A change updates both the entry in the list
 * and the table row whose _id is the list position plus one.
 */
package de.pritania.baureihen.br_neu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import de.pritania.R;

import java.util.List;

class AuswahlBrAdapter extends RecyclerView.Adapter<AuswahlBrAdapter.MyViewHolder>{

    private List<Baureihe> baureiheList;
    private BaureihenContent brc;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView auswahl_title;
        ToggleButton togbut;

        MyViewHolder(View view) {
            super(view);
            auswahl_title = view.findViewById(R.id.auswahl_title);
            togbut = view.findViewById(R.id.auswahl_togBut);
        }

    }

    /**
     * One BaureihenContent is created per adapter, and every row's listener writes through it.
     */
    AuswahlBrAdapter(List<Baureihe> baureiheList, Context pContext) {
        this.baureiheList = baureiheList;
        brc = new BaureihenContent(pContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.baureihe_auswahl_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Baureihe baureihe = baureiheList.get(position);
        // With recycling off, a holder is not reused for other positions, so the position captured
        // by its listener stays the one it was bound to.
        holder.setIsRecyclable(false);
        holder.auswahl_title.setText(baureihe.getName());

        // Only the value 1 counts as visible; 0 or any other value shows the toggle unchecked.
        if (baureihe.getVisible() == 1) {
            holder.togbut.setChecked(true);
        } else {
            holder.togbut.setChecked(false);
        }

        // The checked state is set before this listener is attached, so setting it on a newly
        // created holder causes no database write.
        holder.togbut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Positions count from 0 and _id from 1, so position 0 updates _id 1; this hits
                // the right row only when the list order matches the table's _id numbering.
                int rowID = position + 1;
                // Kept in the list too, so the row shows the new state when it is bound again.
                baureihe.setVisible(isChecked ? 1 : 0);

                if (isChecked) {
                    brc.updateBaureihe(rowID, 1);

                } else {
                    brc.updateBaureihe(rowID, 0);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return baureiheList.size();
    }
}
