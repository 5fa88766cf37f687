/*
 * Lets the user pick an operator before moving on to document selection. onCreate loads the
 * connection parameters into MainActivity's shared SQL helper and opens the connection, then reads
 * the operators from OperatoriDataSource into a RecyclerView; a null or empty result becomes a
 * single placeholder entry with operator code -1. A tap resolves the activation flag, from the
 * Intent or else from MainActivity.VerificaAttivazione. When the flag is "S" and the list holds
 * real operators, the tap refreshes job orders and van warehouses, stores the operator in the
 * application's DatiSelezionati and opens SelezioneDocumento with the same flag. This screen then
 * closes.
 */
package com.mirilix.syscan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.mirilix.syscan.model.DatiOperatore;
import com.mirilix.syscan.model.OperatoriDataSource;
import com.mirilix.syscan.model.RecyclerViewAdapterGestDoc;

import java.util.ArrayList;
import java.util.List;

/**
 * Attivita dove si seleziona l'operatore prima di passare alla selezione dei documenti
 */
public class Autenticazione extends AppCompatActivity implements RecyclerViewAdapterGestDoc.ItemClickListener {

    /**
     * Application object, cast from getApplication(), which holds the session selections.
     */
    public SYScan syScan;
    private Autenticazione Autenticazioneactivity;
    public List<DatiOperatore> listaDatiOperatore;
    public RecyclerView recyclerView;
    public RecyclerViewAdapterGestDoc adapter;
    public LinearLayoutManager layoutManager;
    public OperatoriDataSource operatoriDataSource;
    /**
     * Overwritten in onCreate from the Intent, where a missing extra leaves it null; onItemClick
     * resolves null before comparing it with "S".
     */
    public String flagAttivazione = "N";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autenticazione);

        // Context definition for later
        Autenticazioneactivity = this;
        // connection
        syScan = (SYScan) getApplication();
        flagAttivazione = getIntent().getStringExtra("flagAttivazione");

        // Parameters are loaded before the connection is opened, since opening uses them.
        MainActivity.mySqlHelper.loadConnectionParams();
        MainActivity.mySqlHelper.OpenArcprocSqlConnection();
        recyclerView = findViewById(R.id.rvOperatore);
        recyclerView.setLayoutManager(new LinearLayoutManager(Autenticazioneactivity));
        // This second manager is used only to read the orientation for the divider; the
        // RecyclerView keeps its own instance.
        layoutManager = new LinearLayoutManager(Autenticazioneactivity);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        this.operatoriDataSource = new OperatoriDataSource(Autenticazioneactivity);
        this.operatoriDataSource.open();
        this.listaDatiOperatore = this.operatoriDataSource.getListaOperatori();
        this.operatoriDataSource.close();

        if (this.listaDatiOperatore != null) {
            // The placeholder, code -1, is appended to the list returned by the data source, so
            // the screen always shows at least one row.
            if (this.listaDatiOperatore.size() == 0) {
                //Nessun operatore: inserisco una voce segnaposto
                DatiOperatore datiOperatore = new DatiOperatore();
                datiOperatore.setCodOper(-1);
                datiOperatore.setNomeCompleto("Nessun Operatore Caricato! Aprire le impostazioni dell'app e caricare gli operatori");
                datiOperatore.setOperatore("Nessuno");
                this.listaDatiOperatore.add(datiOperatore);
                // Create adapter passing in the operator data
                adapter = new RecyclerViewAdapterGestDoc(Autenticazioneactivity, listaDatiOperatore);
                // Setting ClickListener
                adapter.setClickListener(Autenticazioneactivity);
                // Setting the adapter
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);

            } else {
                // Create adapter passing in the operator data
                adapter = new RecyclerViewAdapterGestDoc(Autenticazioneactivity, listaDatiOperatore);
                // Setting ClickListener
                adapter.setClickListener(Autenticazioneactivity);
                // Setting the adapter
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            // A null result gets a fresh list holding the same placeholder as the empty case.
            this.listaDatiOperatore = new ArrayList<>();
            DatiOperatore datiOperatore = new DatiOperatore();
            datiOperatore.setCodOper(-1);
            datiOperatore.setNomeCompleto("Nessun Operatore Caricato! Aprire le impostazioni dell'app e caricare gli operatori");
            datiOperatore.setOperatore("Nessuno");
            this.listaDatiOperatore.add(datiOperatore);
            // Create adapter passing in the operator data
            adapter = new RecyclerViewAdapterGestDoc(Autenticazioneactivity, listaDatiOperatore);
            // Setting ClickListener
            adapter.setClickListener(Autenticazioneactivity);
            // Setting the adapter
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        //se il flag non è stato passato verifico l'attivazione
        if (flagAttivazione == null){
            // VerificaAttivazione is static and leaves its result in the static
            // MainActivity.flagAttivazione, which is copied here so later taps skip the check.
            MainActivity.VerificaAttivazione();
            flagAttivazione = MainActivity.flagAttivazione;
        }
        if (flagAttivazione.equals("S")) {
            // region instanzio Datiselezionati
            if (this.listaDatiOperatore.get(0).getCodOper() != -1) {
                //Carico le commesse e i magazzini
                //AGGIORNO LE STRUTTURE DATI DELLA COMMESSA E DEL MAGAZZINO
                MainActivity.mySqlHelper.getCommessaFromDB();
                MainActivity.mySqlHelper.getMagazziniFurgone();
                //Salvo operatori su oggetto
                syScan.datiSelezionati.setDatiOperatore(this.listaDatiOperatore.get(position));
                ApriSelezioneDocumenti();
            }
            //endregion
        } else {
            Snackbar.make(view, "Impossibile caricare gli operatori. E' necessario avere una licenza", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
    }

    public void ApriSelezioneDocumenti() {
        try {
            // The Intent is built from MainActivity's application context and forwards the
            // resolved flag.
            Intent intent = new Intent(MainActivity.activity.getApplicationContext(), SelezioneDocumento.class);
            intent.putExtra("flagAttivazione",flagAttivazione);
            startActivity(intent);
            // Calling onBackPressed after starting the next screen closes this one, so going back
            // from document selection does not return here.
            this.onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
