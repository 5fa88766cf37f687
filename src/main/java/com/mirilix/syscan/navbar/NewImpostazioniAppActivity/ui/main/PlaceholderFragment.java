package com.mirilix.syscan.navbar.NewImpostazioniAppActivity.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mirilix.syscan.R;

/**
 * One page of the settings screen: page 1 to 5 as SectionsPagerAdapter numbers them.
 */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final int[] PAGE_LAYOUTS = {R.layout.fragment_impostazioni_app_syscan, R.layout.fragment_impo_app_invio,
            R.layout.fragment_impostazioni_app_aggiuntive, R.layout.fragment_impostazioni_app_altro, R.layout.fragment_impostazioniapp};

    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int index = getArguments().getInt(ARG_SECTION_NUMBER);
        return inflater.inflate(PAGE_LAYOUTS[index - 1], container, false);
    }
}
