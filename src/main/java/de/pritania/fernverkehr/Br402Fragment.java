/*
 * Computes a brake calculation for a shorter fixed formation and shows the outcome on the second
 * page of a ViewSwitcher. onCreateView binds the widgets, fills spinner2 with counts and attaches
 * two click listeners. On each calculate click the listener resets the base values and either adds
 * a towing locomotive from three parallel string-array resources or applies the spinner1
 * deduction. It then subtracts amounts for disabled air brakes and bogies and divides braked
 * weight by train weight to get the percentage. The back button just flips the switcher again.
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Br402Fragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Br402Fragment extends Fragment {
    /**
     * Key under which newInstance stores the section number in the arguments Bundle.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Output and label views; they stay null until onCreateView assigns them.
     */
    TextView ZUGGEWICHT;
    TextView BREMSGEWICHT;
    TextView BREMSEN;
    TextView BREMSEN_BESCHR;
    TextView BREMSGEW_BESCHR;
    TextView LAENGE;
    TextView BREMSZETTELMW;
    TextView BREMSZETTELMG;
    TextView BREMSZETTELLUFT;
    TextView BREMSZETTELTKDG;
    TextView BRH;
    TextView INFO_BAUREIHE;
    TextView LOKBRGEWICHT;
    TextView LOKGEWICHT;
    TextView schlepp_info;
    /**
     * Per-click calculation state. onClick sets each of these values again before reading it, so
     * repeated clicks do not accumulate.
     */
    int zuggewicht = 0;
    int wagenr = 91;
    int wagenrmg = 129;
    int bremsgewicht = 0;
    int laenge = 0;
    int bremsen = 0;
    int brh = 0;
    Button btnSubmit;
    Button btnzurueck;
    Spinner spinner1;
    Spinner spinner2;
    Spinner schleppBr;
    /**
     * When checked, the towing locomotive's figures are added and spinner1 is ignored.
     */
    CheckBox schlepp;
    TableRow lokbrgew;
    TableRow lokgew;
    /**
     * This formation has only one pair of bogie boxes, so the extra pair deduction can apply at
     * most once.
     */
    CheckBox tk1dg1;
    CheckBox tk1dg2;
    /**
     * Two pages, input and result, switched with showNext.
     */
    ViewSwitcher umschalten;

    public Br402Fragment() {
        // Required empty public constructor
    }

    /**Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sectionNumber Parameter 1.
     * @return A new instance of fragment Br402Fragment.
     */
    public static Br402Fragment newInstance(int sectionNumber) {
        // Arguments stored here survive the framework recreating the fragment.
        Br402Fragment fragment = new Br402Fragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_402, container, false);
        // All views must be bound before addItemsOnSpinner2 and addListenerOnButton, which use
        // these fields.
        spinner2 = rootView.findViewById(R.id.spinner2);
        spinner1 = rootView.findViewById(R.id.spinner1);
        schleppBr = rootView.findViewById(R.id.schleppBr);
        btnSubmit = rootView.findViewById(R.id.berechnen);
        btnzurueck = rootView.findViewById(R.id.zurueck);
        ZUGGEWICHT = rootView.findViewById(R.id.gewicht);
        BREMSGEWICHT = rootView.findViewById(R.id.bremsgewicht);
        BREMSEN =rootView.findViewById(R.id.bremsenanzahl);
        LAENGE = rootView.findViewById(R.id.laenge);
        BREMSZETTELMW = rootView.findViewById(R.id.bremszettel_mw);
        BREMSZETTELMG = rootView.findViewById(R.id.bremszettel_mg);
        BREMSZETTELLUFT = rootView.findViewById(R.id.bremszettel_luft);
        BREMSZETTELTKDG = rootView.findViewById(R.id.bremszettel_tk);
        BRH = rootView.findViewById(R.id.bremshundertstel);
        INFO_BAUREIHE = rootView.findViewById(R.id.info_baureihe);
        BRH = rootView.findViewById(R.id.bremshundertstel);
        BREMSEN_BESCHR = rootView.findViewById(R.id.bremshundertstel_beschr);
        BREMSGEW_BESCHR = rootView.findViewById(R.id.bremsgewicht_beschr);
        LOKBRGEWICHT = rootView.findViewById(R.id.lokbremsgewicht);
        LOKGEWICHT = rootView.findViewById(R.id.lokgewicht);
        schlepp_info = rootView.findViewById(R.id.schlepp_info);
        schlepp = rootView.findViewById(R.id.schlepp);
        lokbrgew = rootView.findViewById(R.id.lokbremsgew);
        lokgew = rootView.findViewById(R.id.lokgew);
        tk1dg1 = rootView.findViewById(R.id.tk1_dg1);
        tk1dg2 = rootView.findViewById(R.id.tk1_dg2);
        umschalten = rootView.findViewById(R.id.viewswitcher);
        addItemsOnSpinner2();
        addListenerOnButton();
        return rootView;
    }

    /**
     * Offers 0 to 3. The listener reads the position, so each entry's text must match its index.
     */
    public void addItemsOnSpinner2() {
        List<String> list=new ArrayList<>();
        list.add("0");
        list.add("1");
        list.add("2");
        list.add("3");
        ArrayAdapter<String> dataAdapter;
        // Needs the attached activity as context, which holds while onCreateView runs.
        dataAdapter =new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter);
    }
    public void addListenerOnButton() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mg and n default to zero, so when towing the slip reports 0 Mg brakes whatever
                // spinner1 shows.
                int bremsz;
                int bremsmg = 0;
                int mg = 0;
                int n=0;
                // Base weight 455, length 206 and 32 brakes; bremsgewicht is set in both branches
                // below.
                zuggewicht = 455;

                laenge = 206;
                bremsen = 32;
                BREMSZETTELMW.setText("Berechnung für:\nStw + 6 Mittelwagen + 1Tk");
                // Towing: the base braked weight is 654 plus the locomotive's braked weight.
                if (schlepp.isChecked()) {
                    bremsgewicht = 654;
                    int br = schleppBr.getSelectedItemPosition();
                    // The arrays are indexed by schleppBr's position, so all three must list
                    // locomotives in the spinner's order. A non-numeric entry throws
                    // NumberFormatException.
                    int brgew = Integer.valueOf(getResources().getStringArray(R.array.schlepp_brgew)[br]);
                    int gew = Integer.valueOf(getResources().getStringArray(R.array.schlepp_gew)[br]);
                    Double laenge_schlepp = Double.valueOf(getResources().getStringArray(R.array.schlepp_laenge)[br]);
                    String baureihe = schleppBr.getSelectedItem().toString();
                    INFO_BAUREIHE.setText(String.format("Achtung zum Abschleppen mit %s",baureihe));
                    // "2xBR218" counts as two extra brakes; any other choice counts as one.
                    if (baureihe.equals("2xBR218")) {
                        bremsen++;
                        bremsen++;
                    }
                    else bremsen++;
                    BREMSEN_BESCHR.setText("Vorhandene Brh in R");
                    lokbrgew.setVisibility(View.VISIBLE);
                    LOKBRGEWICHT.setText(" " + brgew);
                    BREMSGEW_BESCHR.setText("Bremsgewicht in R");
                    lokgew.setVisibility(View.VISIBLE);
                    LOKGEWICHT.setText(" " + gew);
                    zuggewicht = zuggewicht + gew;
                    bremsgewicht = bremsgewicht + brgew;
                    // Adds the locomotive length as a double and truncates, e.g. 206 + 18.7 gives
                    // 224.
                    laenge = (int) (laenge + laenge_schlepp);
                    schlepp_info.setVisibility(View.VISIBLE);
                } else {
                    // Without towing the base is 854, minus 21 per spinner1 step, e.g. 3 steps
                    // remove 63.
                    bremsgewicht = 854;
                    lokbrgew.setVisibility(View.GONE);
                    lokgew.setVisibility(View.GONE);
                    INFO_BAUREIHE.setText("");
                    BREMSEN_BESCHR.setText("Vorhandene Brh");
                    BREMSGEW_BESCHR.setText("Bremsgewicht");
                    schlepp_info.setVisibility(View.GONE);
                    mg = spinner1.getSelectedItemPosition();
                    if (mg > 0) {
                        bremsmg=mg*21;
                        bremsgewicht =bremsgewicht-bremsmg ;
                    }
                }
                // Each disabled air brake removes 113 braked weight and 4 brakes, e.g. 3 remove
                // 339 and 12.
                bremsz = spinner2.getSelectedItemPosition();
                if (bremsz > 0) {
                    bremsgewicht = bremsgewicht - (bremsz * 113);
                    bremsen = bremsen -(bremsz * 4);
                }
                // Each disabled bogie removes 36 and increments n.
                if (tk1dg1.isChecked()) {
                    n= n+1;
                    bremsgewicht = bremsgewicht-36;
                }
                if (tk1dg2.isChecked())
                {
                    n= n+1;
                    bremsgewicht = bremsgewicht-36;
                }
                // Both bogies off remove another 53, so the pair costs 125 in total.
                if (tk1dg1.isChecked()&&tk1dg2.isChecked())
                {
                    bremsgewicht = bremsgewicht-53;
                }

                BREMSEN.setText(" " + bremsen);
                LAENGE.setText(" " + laenge);
                if (schlepp.isChecked()) {
                    // Integer division truncates first, then the 0.9 factor and the cast truncate
                    // again, e.g. 160 becomes 144.
                    brh = ((bremsgewicht * 100) / zuggewicht);
                    brh= (int) (brh*.9);
                    schlepp_info.setVisibility(View.VISIBLE);
                    Log.e("Bremsberechnung : ",bremsgewicht+" * 100 / "+zuggewicht+" *0.9");
                } else {
                    // Example: with mg 2, bremsz 1 and only tk1dg1 checked, 854 − 42 − 113 − 36 =
                    // 663, and 66300 / 455 truncates to 145. With no deductions the result is 187.
                    brh = ((bremsgewicht * 100) / zuggewicht);
                    Log.e("Bremsberechnung : ",bremsgewicht+" * 100 / "+zuggewicht);
                }
                // Logs the final figures at error level through Log.e.
                Log.e("Gewichte","Bremsgewicht: "+bremsgewicht+" Gew :"+zuggewicht);
                ZUGGEWICHT.setText(" " + zuggewicht);
                BRH.setText(" " + brh);
                BREMSZETTELTKDG.setText(n +" ausgeschaltete Drehgestelle(TK)");
                BREMSZETTELMG.setText(mg +" Mg Bremsen abgeschaltet");
                BREMSZETTELLUFT.setText(bremsz + " Druckluftbremsen abgeschaltet");
                BREMSGEWICHT.setText(String.valueOf(bremsgewicht));
                // Shows the result page; the back button's showNext returns to the inputs.
                umschalten.showNext();
            }
        });
        btnzurueck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                umschalten.showNext();
            }
        });
    }
}
