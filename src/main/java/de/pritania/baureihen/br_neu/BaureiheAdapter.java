/*
 * Lists Baureihe entries in a RecyclerView, one row each, filling only the title text from the
 * entry's name. The list is held by reference, so later changes to it appear only when the
 * RecyclerView is told to rebind.
 */
package de.pritania.baureihen.br_neu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.pritania.R;

import java.util.List;

public class BaureiheAdapter extends RecyclerView.Adapter<BaureiheAdapter.MyViewHolder>{

    private List<Baureihe> baureiheList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView table;
        public TextView datenbank;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            table = view.findViewById(R.id.table);
            datenbank = view.findViewById(R.id.datenbank);
        }

    }

    public BaureiheAdapter(List<Baureihe> baureiheList) {
        this.baureiheList = baureiheList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.baureihe_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Baureihe baureihe = baureiheList.get(position);
        // Recycling is turned off, so every holder stays bound to a single position.
        holder.setIsRecyclable(false);
        // Only the name is shown; the table and datenbank fields of the entry are not written to
        // the row.
        holder.title.setText(baureihe.getName());
    }

    @Override
    public int getItemCount() {
        return baureiheList.size();
    }
}
