package de.pritania.showtables;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.pritania.R;

/**
 * A fragment representing a single item detail screen.
 * This fragment is contained in {@link StoerungenAnzeigen}
 * in two-pane mode.
 */
public class StoerungAnzeigeFragment extends Fragment {
    SQLiteDatabase myDB = null;
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";
    static String MY_DB_NAME = "";
    static String MY_DB_TABLE = "";
    static String MY_DB_TYP = "";
    String stoerungText;
    /**
     * These are static, like the table and database names. onCreateView reads whatever the most
     * recent onCreate stored, so the last fragment created decides what every later view shows.
     */
    static long itemId;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public StoerungAnzeigeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The fields are refreshed only when an "id" argument exists. Without it, onCreateView
        // uses the values from an earlier fragment, or empty strings if there was none.
        if (getArguments().containsKey("id") ) {
            try{
                MY_DB_NAME = getArguments().getString("base");
                MY_DB_TABLE = getArguments().getString("table");
                MY_DB_TYP = getArguments().getString("typ");
                // Defaults to 0 if "id" holds no long, and no row has _id 0 in a table filled by
                // StoerungenAnzeigen.
                itemId = getArguments().getLong("id");
            }
            catch(Exception e){
                Log.e("Detail Fragment : ", "" + e);
                e.printStackTrace();
            }            
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        

        View rootView = inflater.inflate(R.layout.stoerung_show, container, false);
        myDB = getActivity().openOrCreateDatabase(MY_DB_NAME, Context.MODE_PRIVATE, null);

        Cursor cursor = myDB.rawQuery("SELECT stoerung, abhilfe, quelle FROM "+MY_DB_TABLE+" WHERE _id = "+itemId+";", null);
        
        int index1 = cursor.getColumnIndex("stoerung");
        int index2 = cursor.getColumnIndex("abhilfe");
        int index3 = cursor.getColumnIndex("quelle");
        
        cursor.moveToFirst();
        // If there is no matching row, the cursor is not on a first row and the views keep their
        // layout text.
        if (cursor.isFirst()) {
            TextView stoerung = rootView.findViewById(R.id.info_st1);
            stoerung.setText(cursor.getString(index1));
            TextView abhilfe = rootView.findViewById(R.id.info_st2);
            abhilfe.setText(cursor.getString(index2) + "\n");
            TextView buerichtlinie = rootView.findViewById(R.id.info_st3);
            buerichtlinie.setText(cursor.getString(index3));
            stoerungText = cursor.getString(index1);
        }
        // The texts are read once, so the cursor and the handle are not needed afterwards.
        cursor.close();
        myDB.close();

        return rootView;
    }
}
