/*
 * Shows the document types stored in the local datasource and, when the screen was opened with
 * activation flag "S", lets the user pick one, which opens a dialog to choose an order or a van.
 * onCreate loads the list, or a single placeholder row with ID -1 if none is stored, and
 * onItemClick records the chosen document in the application's selected data and picks a dialog by
 * the document type. The dialog choice lives in static fields, and the static Close copies them
 * into the application object and leaves the screen. Close therefore relies on onCreate having set
 * syScan and activityD first.
 */
package com.mirilix.syscan;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.mirilix.syscan.model.AdapterRe;
import com.mirilix.syscan.model.AdapterReFurgoni;
import com.mirilix.syscan.model.ClassicRecycleviewAdapterForDatiDocumento;
import com.mirilix.syscan.model.Commessa;
import com.mirilix.syscan.model.DatiDocumento;
import com.mirilix.syscan.model.DatiDocumentoDatasource;

import java.util.ArrayList;
import java.util.List;

public class SelezioneDocumento extends AppCompatActivity implements ClassicRecycleviewAdapterForDatiDocumento.ItemClickListener
{
    public RecyclerView recyclerView;
    /**
     * Static reference to the running instance, set in onCreate, so the static Close can reach it.
     */
    public static SelezioneDocumento activityD;
    public ClassicRecycleviewAdapterForDatiDocumento adapter;
    public LinearLayoutManager layoutManager;
    public DatiDocumentoDatasource datiDocumentoDatasource;
    public List<DatiDocumento> listaDatiDocumento;
    /**
     * Replaced in onCreate by the intent extra; only "S" allows a selection in onItemClick.
     */
    public String flagAttivazione = "N";
    /**
     * Static, so the button listeners dismiss whichever dialog was created last.
     */
    public static Dialog dialog;
    public static Commessa commessaSelezionata = new Commessa();
    public static SYScan syScan;
    /**
     * Close copies this to the application, but no code in this class changes it from 0, because
     * onItemClick's parameter of the same name shadows it.
     */
    public static int position = 0;
    public static int pos;
    /**
     * The warehouse code passed on by Close; the order dialog sets it back to -1.
     */
    public static int codMagaz = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selezione_documento);

        // Kept in a static field because Close, being static, has no instance to get the
        // application from.
        syScan = (SYScan) getApplicationContext();
        activityD = this;
        flagAttivazione=getIntent().getStringExtra("flagAttivazione");

        MainActivity.mySqlHelper.loadConnectionParams();

        recyclerView = (RecyclerView) findViewById(R.id.rvDocumenti);
        recyclerView.setLayoutManager(new LinearLayoutManager(SelezioneDocumento.activityD));
        layoutManager = new LinearLayoutManager(SelezioneDocumento.activityD);

        datiDocumentoDatasource = new DatiDocumentoDatasource(SelezioneDocumento.activityD);
        // The datasource is opened only for this one read and closed right after; the returned
        // list stays in use.
        datiDocumentoDatasource.open();
        listaDatiDocumento = datiDocumentoDatasource.getListaDocumenti();
        datiDocumentoDatasource.close();


        // Both the null and the empty case show one row with ID -1 carrying a message, so the list
        // is never blank and onItemClick can recognise the placeholder.
        if(listaDatiDocumento != null)
        {
            if(listaDatiDocumento.size() == 0)
            {
                DatiDocumento dati = new DatiDocumento();
                dati.setID(-1);
                dati.setNomepulsante("Nessun Tipo Documento Caricato! Aprire le impostazioni app e scaricarli da Business");

                listaDatiDocumento.add(dati);

                adapter = new ClassicRecycleviewAdapterForDatiDocumento(SelezioneDocumento.activityD, listaDatiDocumento);
                adapter.setClickListener(SelezioneDocumento.activityD);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
            }
            else
            {
                adapter = new ClassicRecycleviewAdapterForDatiDocumento(SelezioneDocumento.activityD, listaDatiDocumento);
                adapter.setClickListener(SelezioneDocumento.activityD);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            listaDatiDocumento = new ArrayList<DatiDocumento>();

            DatiDocumento dati = new DatiDocumento();
            dati.setID(-1);
            dati.setNomepulsante("Nessun Tipo Documento Caricato! Aprire le impostazioni app e scaricarli da Business");

            listaDatiDocumento.add(dati);

            adapter = new ClassicRecycleviewAdapterForDatiDocumento(SelezioneDocumento.activityD, listaDatiDocumento);
            adapter.setClickListener(SelezioneDocumento.activityD);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position)
    {
        if(flagAttivazione.equals("S"))
        {
            // Only the first row is checked: when the placeholder is present it is the only row,
            // so an ID of -1 at index 0 means nothing real can be chosen.
            if(listaDatiDocumento.get(0).getID() != -1)
            {
               // Stored before any dialog opens, so the document is already recorded when the
               // dialog's choice leads to Close.
               syScan.datiSelezionati.datiDocumento = listaDatiDocumento.get(position);

               // "C" and "D" both open the order dialog and "M" opens the van dialog. Any other
               // type stores the document without opening a dialog.
               if(listaDatiDocumento.get(position).getTipoDiDocumento().equals("C"))
                   showDialogCommesse(SelezioneDocumento.this);
               else if(listaDatiDocumento.get(position).getTipoDiDocumento().equals("M"))
                   showDialogMagazzini(SelezioneDocumento.this);
               else if(listaDatiDocumento.get(position).getTipoDiDocumento().equals("D"))
                   showDialogCommesse (SelezioneDocumento.this);
            }
        }
        else
        {
            Snackbar.make(view, "Impossibile selezionare una scelta. E' necessario avere una licenza", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }
    public void showDialogCommesse(Activity activity)
    {
        dialog = new Dialog(activity);
        // Back presses and outside touches do not close it; the button dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_recycler);

        Button btnok = (Button) dialog.findViewById(R.id.btndialog);
        btnok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        // The adapter receives this activity and the application's order list.
        AdapterRe adapterRe= new AdapterRe(this,((SYScan) getApplication()).getListCommessa());

        RecyclerView recyclerView = ((RecyclerView) dialog.findViewById(R.id.recycler));
        recyclerView.setAdapter(adapterRe);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        recyclerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        dialog.show();
        // show does not block, so this reset runs before the user picks anything, and a document
        // handled through orders reaches Close with -1 as its warehouse code.
        codMagaz = -1;
    }

    public void showDialogMagazzini(Activity activity)
    {
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_recycler);

        TextView text = (TextView) dialog.findViewById(R.id.textDialogDocumenti);
        // Same layout as the order dialog, with the heading text replaced to ask for a van.
        text.setText("Selezionare il furgone di trasf. della merce");

        Button btnok = (Button) dialog.findViewById(R.id.btndialog);
        btnok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        // Same pattern as the order dialog, but the adapter is filled from the application's
        // global warehouse list.
        AdapterReFurgoni adapterRe = new AdapterReFurgoni(this,((SYScan)getApplication()).getMagazziniGlobale ());

        RecyclerView recyclerView = ((RecyclerView) dialog.findViewById(R.id.recycler));

        recyclerView.setAdapter(adapterRe);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
        dialog.show();
        // Picking a van resets the order to a new one with code "0" and an empty description, so
        // Close never saves a stale order alongside a warehouse. The order picked before is an
        // entry of the shared list, so it is replaced, not changed.
        commessaSelezionata = new Commessa();
    }

    /**
     * Static, so code outside this class can call it without an instance once a choice is made in
     * a dialog.
     */
    public static void Close()
    {
        syScan.datiSelezionati.setCommessa(commessaSelezionata);
        syScan.setCommessaposition(position);
        syScan.datiSelezionati.setCodMagaz(codMagaz);
        // The default back handling closes this screen and returns to the previous one.
        activityD.onBackPressed();
    }
}
