package de.pritania.funktionen;

import android.util.Log;

public class BeschneideString {

	/**
	 * 
	 * Methode um von vorne die Zeichenkette bis zum n-ten Mal zu beschneiden
	 *
	 */
	
	public String cutFront (String zeile,String zeichen, int grenze){
		int cut = grenze;
		
		for (int i = 0; i < cut; i++){
			zeile = zeile.substring(zeile.indexOf(zeichen)+1, zeile.length());

		}
		return zeile;
	}
	
	/**
	 * Methode um von hinten die Zeichenkette bis zum n-ten Mal zu beschneiden
	 *
	 */
	
	public String cutBack (String zeile,String zeichen, int grenze){
		int cut = grenze;
		
		for (int i = 0; i < cut; i++){
			zeile = zeile.substring(0, zeile.lastIndexOf(zeichen));

		}
		return zeile;
	}
	
	/**
	 * Methode um überflüssige Leerzeichen zu entfernen
	 * @param zeile formatierte Zeile
	 * @return neue Zeile 
	 */
	
	public String cutChar (String zeile){
		return zeile.replaceAll(" ","");
	}
	
	/**
	 * Methode um aus dem Zeichen Datum zur datenbank datum zu machen
	 * @param zeile Datum mit Monatsnamen
	 * @return Datum mit Monatszahlen
	 */
	
	public String changeDateInSting(String zeile) {
		//Monatsnamen gegen Monatszahlen auswechseln
		
		String hilfzeile = zeile.substring(2);
		
		hilfzeile = hilfzeile.replace(" Jan ", "01.");
		hilfzeile = hilfzeile.replace(" Feb ", "02.");
		hilfzeile = hilfzeile.replace(" Mär ", "03.");
		hilfzeile = hilfzeile.replace(" Apr ", "04.");
		hilfzeile = hilfzeile.replace(" Mai ", "05.");
		hilfzeile = hilfzeile.replace(" Jun ", "06.");
		hilfzeile = hilfzeile.replace(" Jul ", "07.");
		hilfzeile = hilfzeile.replace(" Aug ", "08.");
		hilfzeile = hilfzeile.replace(" Sep ", "09.");
		hilfzeile = hilfzeile.replace(" Okt ", "10.");
		hilfzeile = hilfzeile.replace(" Nov ", "11.");
		hilfzeile = hilfzeile.replace(" Dez ", "12.");
		hilfzeile = hilfzeile.replace(" um ", " ");
		
		StringBuilder sb = new StringBuilder(zeile.substring(0, 2));
		sb.append(hilfzeile);
		
		Log.d("BeschneideSQLDatum: ", sb.toString());
		return (sb.toString());
		
		
	}
	
	
}
