/*
 * Computes a brake calculation for a fixed train formation and shows the result on the second page
 * of a ViewSwitcher. The base weight, braked weight, length and brake count are hard-coded.
 * onCreateView inflates the layout, binds every widget to a field, fills spinner2 and wires the
 * two buttons. The calculate button's listener does all the work: on each click it resets the base
 * values and can add a towing locomotive read from three parallel string-array resources. It then
 * subtracts fixed amounts for each disabled brake the user selects and derives the brake
 * percentage by integer division. Both buttons flip the switcher, so the input and result pages
 * alternate.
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
 * Use the {@link Br402DtFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Br402DtFragment extends Fragment {
    /**
     * Key under which newInstance stores the section number in the arguments Bundle.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Result and label views. They are all assigned in onCreateView, so they are null until the
     * view has been created.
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
     * Calculation state kept as fields. onClick reassigns zuggewicht, laenge, bremsen and
     * bremsgewicht before using them, so one click's results never carry into the next.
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
     * When checked, the calculation adds the locomotive chosen in schleppBr and skips the spinner1
     * deduction.
     */
    CheckBox schlepp;
    TableRow lokbrgew;
    TableRow lokgew;
    /**
     * Each box marks one bogie as switched off. Checking both boxes of the same first digit
     * triggers an extra deduction.
     */
    CheckBox tk1dg1;
    CheckBox tk1dg2;
    CheckBox tk2dg1;
    CheckBox tk2dg2;
    /**
     * Holds the input page and the result page, and showNext toggles between them.
     */
    ViewSwitcher umschalten;
    public Br402DtFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sectionNumber Parameter 1.
     * @return A new instance of fragment Br402DtFragment.
     */
    public static Br402DtFragment newInstance(int sectionNumber) {
        // Arguments set here are kept by the framework when it recreates the fragment, which
        // constructor parameters would not be.
        Br402DtFragment fragment = new Br402DtFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_402_dt, container, false);
        // Every lookup must finish before addItemsOnSpinner2 and addListenerOnButton run, since
        // both read these fields.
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
        INFO_BAUREIHE = rootView.findViewById(R.id.info_baureihe);
        BREMSEN_BESCHR = rootView.findViewById(R.id.bremshundertstel_beschr);
        BREMSGEW_BESCHR = rootView.findViewById(R.id.bremsgewicht_beschr);
        LOKBRGEWICHT = rootView.findViewById(R.id.lokbremsgewicht);
        LOKGEWICHT = rootView.findViewById(R.id.lokgewicht);
        schlepp_info = rootView.findViewById(R.id.schlepp_info);
        schlepp = rootView.findViewById(R.id.schlepp);
        lokbrgew = rootView.findViewById(R.id.lokbremsgew);
        lokgew = rootView.findViewById(R.id.lokgew);
        BRH = rootView.findViewById(R.id.bremshundertstel);
        tk1dg1 = rootView.findViewById(R.id.tk1_dg1);
        tk1dg2 = rootView.findViewById(R.id.tk1_dg2);
        tk2dg1 = rootView.findViewById(R.id.tk2_dg1);
        tk2dg2 = rootView.findViewById(R.id.tk2_dg2);
        umschalten = rootView.findViewById(R.id.viewswitcher);
        addItemsOnSpinner2();
        addListenerOnButton();
        return rootView;
    }
    /**
     * Fills spinner2 with the choices 0 to 3. The listener uses the selected position rather than
     * the text, so the shown number and its position must stay equal.
     */
    public void addItemsOnSpinner2(){
        List<String> list=new ArrayList<>();
        list.add("0");
        list.add("1");
        list.add("2");
        list.add("3");
        // getActivity() supplies the context, so this only works while the fragment is attached,
        // as it is during onCreateView.
        ArrayAdapter<String> dataAdapter=new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item,list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter);
    }
    public void addListenerOnButton() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed on every click. mg and n start at zero, so the slip lines read 0 when
                // nothing is selected or when towing.
                int bremsz;
                int bremsmg = 0;
                int mg = 0;
                int n=0;
                // Base values for the whole formation; bremsen starts at 64, twice 32.
                zuggewicht = 910;
                bremsgewicht = 1708;
                laenge = 412;
                bremsen = 32*2;//64
                BREMSZETTELMW.setText("Berechnung für:\n2 Stw. + 12 Mittelwagen bzw.2Tz");
                // Towing branch: the base braked weight drops from 1708 to 1308, and the
                // locomotive's own figures are added on top.
                if (schlepp.isChecked()) {
                    bremsgewicht = 1308;
                    int br = schleppBr.getSelectedItemPosition();
                    // The three resource arrays are read at schleppBr's selected position, so each
                    // needs an entry for every spinner position in the same order. A non-numeric
                    // entry throws NumberFormatException.
                    int brgew = Integer.valueOf(getResources().getStringArray(R.array.schlepp_brgew)[br]);
                    int gew = Integer.valueOf(getResources().getStringArray(R.array.schlepp_gew)[br]);
                    Double laenge_schlepp = Double.valueOf(getResources().getStringArray(R.array.schlepp_laenge)[br]);
                    String baureihe = schleppBr.getSelectedItem().toString();
                    INFO_BAUREIHE.setText(String.format("Achtung zum Abschleppen mit %s",baureihe));
                    // The label "2xBR218" adds two to the brake count; any other locomotive adds
                    // one.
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
                    // The length is summed as a double and then truncated, e.g. 412 + 24.5 gives
                    // 436.
                    laenge = (int) (laenge + laenge_schlepp);

                } else {
                    // No towing: the locomotive rows are hidden, and each step of spinner1 removes
                    // 21, e.g. position 2 removes 42.
                    bremsgewicht = 1708;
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
                // spinner2's position is the number of disabled air brakes. Each one removes 113
                // braked weight and 4 from the brake count, e.g. a choice of 2 removes 226 and 8.
                bremsz = spinner2.getSelectedItemPosition();
                if (bremsz > 0) {
                    bremsgewicht = bremsgewicht - (bremsz * 113);
                    bremsen = bremsen -(bremsz * 4);
                }
                // Each disabled bogie removes 36 and adds one to n.
                if (tk1dg1.isChecked()) {
                    n= n+1;
                    bremsgewicht = bremsgewicht-36;
                }
                if (tk1dg2.isChecked())
                {
                    n= n+1;
                    bremsgewicht = bremsgewicht-36;
                }
                if (tk2dg1.isChecked())
                {
                    n= n+1;
                    bremsgewicht = bremsgewicht-36;
                }
                if (tk2dg2.isChecked()) {
                    n= n+1;
                    bremsgewicht = bremsgewicht-36;
                }
                // Both bogies of the same unit switched off remove a further 53. A full pair
                // therefore costs 125, and all four boxes cost 250.
                if (tk1dg1.isChecked()&&tk1dg2.isChecked())
                {
                    bremsgewicht = bremsgewicht-53;
                }
                if (tk2dg1.isChecked()&&tk2dg2.isChecked())
                {
                    bremsgewicht = bremsgewicht-53;
                }
                BREMSEN.setText(" " + bremsen);
                LAENGE.setText(" " + laenge);
                if (schlepp.isChecked()) {
                    // Integer division truncates before the 0.9 factor, and the cast truncates
                    // again: a quotient of 151 gives 135.9, shown as 135.
                    brh = ((bremsgewicht * 100) / zuggewicht);
                    brh= (int) (brh*.9);
                    schlepp_info.setVisibility(View.VISIBLE);
                    Log.e("Bremsberechnung : ",bremsgewicht+" * 100 / "+zuggewicht+" *0.9");
                } else {
                    // Example: with mg 1, bremsz 1 and both tk1 boxes checked, 1708 − 21 − 113 −
                    // 36 − 36 − 53 = 1449, and 144900 / 910 truncates to 159. With no deductions
                    // the result is 187.
                    brh = ((bremsgewicht * 100) / zuggewicht);
                    Log.e("Bremsberechnung : ",bremsgewicht+" * 100 / "+zuggewicht);
                }
                ZUGGEWICHT.setText(" " + zuggewicht);
                BRH.setText(" " + brh);
                BREMSZETTELTKDG.setText(n +" ausgeschaltete Drehgestelle(TK)");
                BREMSZETTELMG.setText(mg +" Mg Bremsen abgeschaltet");
                BREMSZETTELLUFT.setText(bremsz + " Druckluftbremsen abgeschaltet");
                BREMSGEWICHT.setText(String.valueOf(bremsgewicht));
                // Moves to the result page; the back button calls showNext again to return to the
                // inputs.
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
