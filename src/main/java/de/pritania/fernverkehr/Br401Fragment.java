/*
 * Computes brake figures for a train of 12 or 11 middle cars. On submit it starts from fixed
 * totals for the chosen car count. It then either adds a towing vehicle's values from resource
 * arrays or subtracts the isolated brakes, applies the air-brake, bogie and E-brake deductions,
 * and derives brake hundredths. All results are shown on the second page of a ViewSwitcher.
 * onCreateView binds every view, fills the air-brake spinner and wires both buttons, so the
 * handlers depend on those bindings. The totals are fields, but each submit reassigns them at its
 * start, so no result carries over between presses.
 */
package de.pritania.fernverkehr;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import de.pritania.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class Br401Fragment extends Fragment{

    Button btnSubmit,btnzurueck;

    /**
     * These are the running totals for one calculation. Submit resets zuggewicht, bremsgewicht,
     * laenge and bremsen in the car-count branch before adjusting them.
     */
    int zuggewicht = 0, wagenr = 91, wagenrmg = 129, bremsgewicht = 0;
    double laenge = 0;
    int bremsen = 0, brh = 0;
    /**
     * The key under which newInstance stores the section number in the arguments Bundle.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    ViewSwitcher umschalten;
    TableRow lokbrgew,lokgew;
    TextView ZUGGEWICHT, BREMSGEWICHT, BREMSEN, LAENGE,
            BREMSZETTELMW, BREMSZETTELMG, BREMSZETTELLUFT,
    BREMSZETTELTKDG, BREMSZETTELTKEBR, INFO_BAUREIHE,
    BRH, BREMSEN_BESCHR, BREMSGEW_BESCHR,
            LOKBRGEWICHT,LOKGEWICHT,schlepp_info;
    Spinner spinner1,spinner2,schleppBr,spinner3;
    CheckBox schlepp, tk1dg1, tk1dg2, tk2dg1, tk2dg2,tk1edg1,tk1edg2,tk2edg1,tk2edg2;

    /**
     * Passing the section number through setArguments keeps it available when the system recreates
     * the fragment with the empty constructor.
     */
    public static Br401Fragment newInstance(int sectionNumber) {
        Br401Fragment fragment = new Br401Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public Br401Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_401, container, false);

        // The spinners are bound first because addItemsOnSpinner2 reads spinner2 right away.
        spinner2 = rootView.findViewById(R.id.spinner2);
        spinner1 = rootView.findViewById(R.id.spinner1);
        spinner3 = rootView.findViewById(R.id.spinnerMw);
        schleppBr = rootView.findViewById(R.id.schleppBr);
        addItemsOnSpinner2();

        btnSubmit = rootView.findViewById(R.id.berechnen);
        btnzurueck = rootView.findViewById(R.id.zurueck);
        ZUGGEWICHT = rootView.findViewById(R.id.gewicht);
        BREMSGEWICHT = rootView.findViewById(R.id.bremsgewicht);
        BREMSEN = rootView.findViewById(R.id.bremsenanzahl);
        LAENGE = rootView.findViewById(R.id.laenge);
        BREMSZETTELMW = rootView.findViewById(R.id.bremszettel_mw);
        BREMSZETTELMG = rootView.findViewById(R.id.bremszettel_mg);
        BREMSZETTELLUFT = rootView.findViewById(R.id.bremszettel_luft);
        BREMSZETTELTKDG = rootView.findViewById(R.id.bremszettel_tk);
        BREMSZETTELTKEBR = rootView.findViewById(R.id.bremszettel_tk_ebr);
        INFO_BAUREIHE = rootView.findViewById(R.id.info_baureihe);
        BRH = rootView.findViewById(R.id.bremshundertstel);
        BREMSEN_BESCHR = rootView.findViewById(R.id.bremshundertstel_beschr);
        BREMSGEW_BESCHR = rootView.findViewById(R.id.bremsgewicht_beschr);
        LOKBRGEWICHT = rootView.findViewById(R.id.lokbremsgewicht);
        LOKGEWICHT = rootView.findViewById(R.id.lokgewicht);
        schlepp = rootView.findViewById(R.id.schlepp);
        schlepp_info = rootView.findViewById(R.id.schlepp_info);
        tk1dg1 = rootView.findViewById(R.id.tk1_dg1);
        tk1dg2 = rootView.findViewById(R.id.tk1_dg2);
        tk2dg1 = rootView.findViewById(R.id.tk2_dg1);
        tk2dg2 = rootView.findViewById(R.id.tk2_dg2);
        tk1edg1 = rootView.findViewById(R.id.tk1_ebr1);
        tk1edg2 = rootView.findViewById(R.id.tk1_ebr2);
        tk2edg1 = rootView.findViewById(R.id.tk2_ebr1);
        tk2edg2 = rootView.findViewById(R.id.tk2_ebr2);

        schlepp = rootView.findViewById(R.id.schlepp);
        umschalten = rootView.findViewById(R.id.viewswitcher);

        lokbrgew = rootView.findViewById(R.id.lokbremsgew);
        lokgew = rootView.findViewById(R.id.lokgew);
        // This must come last, after every view the click handlers read has been bound.
        addListenerOnButton();
        return rootView;
    }

    /**
     * The entries 0 to 3 make the selected position equal to the number of isolated air brakes
     * that submit subtracts.
     */
    public void addItemsOnSpinner2() {
        List<String> list = new ArrayList<>();
        list.add("0");
        list.add("1");
        list.add("2");
        list.add("3");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter);
    }
    public void addListenerOnButton() {

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counters shown on the result page. mg_b16 stays 0 while towing, because the Mg
                // spinner is read only in the non-towing branch.
                int mg_b16 = 0, druckluft_b16 = 0, tk_b16 = 0, ebr_b16 = 0;

                // Position 0 selects the 12-car set and any other position the 11-car set.
                // Checking the towing box picks the lower of the two base brake weights, for
                // example 1127 instead of 1750 for 12 cars.
                if (spinner3.getSelectedItemPosition()==0) {
                    zuggewicht = 902; //gewicht des ganzen Zuges (12 Mittelwagen)
                    if (schlepp.isChecked()) {
                        bremsgewicht = 1127;
                    }
                    else {
                        bremsgewicht = 1750; //branchiertes Bremsgewicht
                    }
                    laenge = 359.0;
                    bremsen = 14;
                    BREMSZETTELMW.setText("Berechnung für:\n12 Mittelwagen");
                }
                else {
                    zuggewicht = 841;//gewicht des ganzen Zuges (11 Mittelwagen)
                    if (schlepp.isChecked()) {
                        bremsgewicht = 1045;
                    }
                    else {
                        bremsgewicht = 1625;//branchiertes Bremsgewicht
                    }
                    laenge = 332.0;
                    bremsen = 13;
                    BREMSZETTELMW.setText("Berechnung für:\n11 Mittelwagen");
                }
                if(schlepp.isChecked()){
                    //weitere Plätze belegen durch schleppbremse die doppelt zählt
                    int schleppLok = schleppBr.getSelectedItemPosition();
                    String[] schlepp_brgew = getResources().getStringArray(R.array.schlepp_brgew);
                    // schleppLok indexes three parallel resource arrays, so their entries must
                    // line up with schleppBr's items. Each value is parsed as a number, and a
                    // non-numeric entry throws.
                    int brgew=Integer.valueOf(schlepp_brgew[schleppLok]);
                    String[] schlepp_gew = getResources().getStringArray(R.array.schlepp_gew);
                    int gew= Integer.valueOf(schlepp_gew[schleppLok]);
                    String[] schlepp_laenge = getResources().getStringArray(R.array.schlepp_laenge);
                    double laenge_schlepp=Double.valueOf(schlepp_laenge[schleppLok]);

                    String baureihe = schleppBr.getSelectedItem().toString();
                    INFO_BAUREIHE.setText(String.format("Achtung zum Abschleppen mit %s",baureihe));
                    // The brake count rises by two for the entry "2xBR218" and by one for any
                    // other towing vehicle.
                    if(baureihe.equals("2xBR218")){
                        bremsen=bremsen+2;
                    }
                    else{
                        bremsen++;} //Abschleppbremse doppelt rechnen ggf. 3x bei 2Fahrzeugen

                    //Bremsgewicht für Abschleppfahrzeug in R ermitteln
                    BREMSEN_BESCHR.setText("Vorhandene Brh in R");
                    // The towing vehicle's brake weight and mass are added to the totals and also
                    // shown separately in rows that are made visible.
                    bremsgewicht=bremsgewicht+brgew; //Brh in R
                    //ausgeben
                    lokbrgew.setVisibility(View.VISIBLE);
                    LOKBRGEWICHT.setText(" "+brgew);
                    BREMSGEW_BESCHR.setText("Bremsgewicht in R");
                    //Zuggewicht ermitteln
                    zuggewicht=zuggewicht + gew;
                    //ausgeben
                    lokgew.setVisibility(View.VISIBLE);
                    LOKGEWICHT.setText(" "+gew);
                    //Länge ermitteln
                    laenge=laenge+laenge_schlepp;
                    schlepp_info.setVisibility(View.VISIBLE);

                }
                else{
                    // Hides the towing rows and resets the labels so that a previous towing result
                    // does not linger on the page.
                    lokbrgew.setVisibility(View.GONE);
                    lokgew.setVisibility(View.GONE);
                    INFO_BAUREIHE.setText("");
                    BREMSEN_BESCHR.setText("Vorhandene Brh");
                    BREMSGEW_BESCHR.setText("Bremsgewicht");
                    schlepp_info.setVisibility(View.GONE);
                    //mg bremse abziehen
                    mg_b16 = spinner1.getSelectedItemPosition();
                    if (mg_b16 > 0) {
                        bremsgewicht = bremsgewicht - (mg_b16 * 43);
                    }
                }
                //luft bremse abziehen
                druckluft_b16 = spinner2.getSelectedItemPosition();
                if (druckluft_b16 > 0) {
                    bremsgewicht = bremsgewicht - (druckluft_b16 * 125);
                    bremsen = bremsen - druckluft_b16;
                }
                //Drehgestell abziehen
                if (tk1dg1.isChecked()) {
                    tk_b16++;
                    bremsgewicht = bremsgewicht - 36;
                }
                if (tk1dg2.isChecked()) {
                    tk_b16++;
                    bremsgewicht = bremsgewicht - 36;
                }
                if (tk2dg1.isChecked()) {
                    tk_b16++;
                    bremsgewicht = bremsgewicht - 36;
                }
                if (tk2dg2.isChecked()) {
                    tk_b16++;
                    bremsgewicht = bremsgewicht - 36;
                }
                //zusätzlich 54kp abziehen falls wagenweise deaktiviert

                if(tk1dg1.isChecked() && tk1dg2.isChecked()){
                    bremsgewicht=bremsgewicht-54;
                }
                if(tk2dg1.isChecked() && tk2dg2.isChecked()){
                    bremsgewicht=bremsgewicht-54;
                }
                //ausgeschaltete E-Bremsen zählen
                if (tk1edg1.isChecked()) {
                    ebr_b16++;
                }
                if (tk1edg2.isChecked()) {
                    ebr_b16++;
                }
                if (tk2edg1.isChecked()) {
                    ebr_b16++;
                }
                if (tk2edg2.isChecked()) {
                    ebr_b16++;
                }
                //zusätzlich abziehen bei 3 oder 4 ausgeschalteten E-Bremsen

                if(ebr_b16 == 3){
                    bremsgewicht=bremsgewicht-54;
                }
                if(ebr_b16 == 4){
                    bremsgewicht=bremsgewicht-108;
                }



                BREMSEN.setText(" "+bremsen);
                LAENGE.setText(" "+laenge);
                if (schlepp.isChecked()) {
                    // The ratio is computed in double, scaled by 0.9 and truncated by the cast.
                    // For example, a ratio of 150.0 becomes 135.
                    double d = bremsgewicht * 100.0 / zuggewicht;
                    brh = (int) (d * 0.9);
                    schlepp_info.setVisibility(View.VISIBLE);
                    Log.e("Bremsberechnung : ", bremsgewicht + " * 100 / " + zuggewicht+" *0.9");
                }
                else {
                    // Integer division truncates. For example, 12 cars with one Mg brake and one
                    // air brake isolated give (1750-43-125)*100/902 = 158200/902 = 175.
                    brh = bremsgewicht * 100 / zuggewicht;
                    Log.e("Bremsberechnung : ", bremsgewicht + " * 100 / " + zuggewicht);
                }
                BRH.setText(" "+brh);
                BREMSZETTELTKDG.setText(tk_b16 + " ausgeschaltete Drehgestelle(TK)");
                BREMSZETTELTKEBR.setText(ebr_b16 + " ausgeschaltete E-Bremsen");
                BREMSZETTELMG.setText(mg_b16 + " Mg Bremsen abgeschaltet");
                BREMSZETTELLUFT.setText(druckluft_b16 + " Druckluftbremsen abgeschaltet");
                ZUGGEWICHT.setText(String.valueOf(zuggewicht));
                BREMSGEWICHT.setText(String.valueOf(bremsgewicht));
                // A ViewSwitcher holds two children, so showNext alternates between the input page
                // and the result page. The back button uses the same call to return.
                umschalten.showNext();
            }
        });

        btnzurueck.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                umschalten.showNext();
            }
        });
    }
}
