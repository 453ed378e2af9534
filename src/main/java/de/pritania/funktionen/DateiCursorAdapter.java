/*
 * Binds file-list rows from a cursor: the label shows the bezeichnung and thema columns, and rows
 * that have a link get an icon that shows whether the named file exists under PATH. PATH is
 * static, so the path passed to the most recently built adapter applies to every instance.
 */
package de.pritania.funktionen;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import de.pritania.R;

import java.io.File;

public class DateiCursorAdapter extends SimpleCursorAdapter {

    static String PATH;
    public DateiCursorAdapter(Context ctx, Cursor cursor, String PATH) {
        // Only _ID is mapped through the base class; everything visible is set by hand in
        // bindView.
        super(
                ctx,
                R.layout.rowlayout,
                cursor,
                new String[] { BaseColumns._ID },
                new int[] { android.R.id.text2});
        DateiCursorAdapter.PATH = PATH;
    }

    // Methode überschreiben um Daten einzutragen
    @Override
    public void bindView(View row, Context ctx, Cursor cursor) {
        super.bindView(row, ctx, cursor);

        // getColumnIndex returns -1 for a missing column, so the cursor must contain all four
        // columns.
        int thema = cursor.getColumnIndex("thema");
        int bezeichnung = cursor.getColumnIndex("bezeichnung");
        int dateiname = cursor.getColumnIndex("dateiname");
        int link = cursor.getColumnIndex("link");

        ImageView imageView = row.findViewById(R.id.icon);
        TextView label = row.findViewById(R.id.label);

        label.setText(cursor.getString(bezeichnung));
        label.append("\n" + cursor.getString(thema));

        // Rows without a link keep whatever icon the recycled row view showed before.
        if (cursor.getString(link) != null) {
            if (checkRil(cursor.getString(dateiname))) {
                imageView.setImageResource(R.drawable.ok); // Image der Ril wenn vorhanden
            }else{
                imageView.setImageResource(R.drawable.no); // Image der Ril wenn nicht vorhanden
            }
        }
    }
    
	/**
	 * Methode um zu Prüfen, ob ein File existiert.
	 */
	
	private boolean checkRil(String filename) {

		Boolean fileexist = false;

		// Example: PATH "/sdcard/ril" and dateiname "a.pdf" give "/sdcard/ril/a.pdf".
		String complete = PATH + "/" + filename;
		File sdberechnen = new File(complete);
		// Nachschauen ob die Datei vorhanden ist
		if (sdberechnen.exists()) {
			fileexist = true;
			return fileexist;
		} else {
			fileexist = false;
			return fileexist;

		}
	}
}
