/*
 * Gives the loader a context-bound way to fetch the visible entries, creating a new
 * BaureihenContent on every load call.
 */
package de.pritania.baureihen.br_neu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BrStorage {
    private final Context context;
    private List<Baureihe> brAktuellList = new ArrayList<>();

    public BrStorage(final Context context){
        this.context = context;
    }

    public List<Baureihe> load(){
        return new BaureihenContent(context).getVisibleBaureihen();
    }
}
