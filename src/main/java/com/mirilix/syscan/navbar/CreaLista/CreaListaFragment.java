package com.mirilix.syscan.navbar.CreaLista;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;

/**
 * Create-list screen: shows the lists stored in Business in the activity's recyclerView; a tap on
 * a row loads that list (MainActivity.onItemClick), "Nuova lista" forgets the chosen one.
 */
public class CreaListaFragment extends Fragment {

    private MainActivity activity;

    public CreaListaFragment() {
        // ogni fragment deve avere un costruttore pubblico senza argomenti
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_crealista, container, false);
        MainActivity.hideSoftKeyboard(getActivity());
        activity.setDataFromSharedPreference();

        // callbackSQLSelezioneListe puts the adapter on this view and shows it.
        activity.recyclerView = view.findViewById(R.id.rvListeScaricate);
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        view.findViewById(R.id.cmdNuovaLista).setOnClickListener(v -> {
            activity.ResetListaSelezionata(true);
            activity.positionArray.clear();
            activity.caricaListeDaDB();
        });

        activity.caricaListeDaDB();
        return view;
    }
}
