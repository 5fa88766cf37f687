package com.mirilix.syscan.navbar.NewImpostazioniAppFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;

public class NewImpostazioniAppFragment extends Fragment {


    private MainActivity activity;

    public NewImpostazioniAppFragment() {
       // ogni fragment deve avere un costruttore pubblico senza argomenti
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Creare l'istanza dello "scheletro grafico" del fragment
        activity = (MainActivity)getActivity();
        // false: the fragment manager attaches the view to container itself, so attaching here too
        // would fail.
        View view = inflater.inflate(R.layout.newimpostazioniappfragment,container,false);
        // Nascondi la keyboard ivi presente
        MainActivity.hideSoftKeyboard(getActivity());
        // Aggiorna i campi dal sp.
        activity.setDataFromSharedPreference();
        // Each call replaces the whole mode, so only ADJUST_RESIZE from the next call stays in
        // effect.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_PAN);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }
}
