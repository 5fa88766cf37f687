/*
 * Shows the activation screen. It inflates the layout, looks up three text fields and gets the
 * screen's view model scoped to this fragment. Only the first field is bound: it shows the model's
 * value as it is now and again on each later change.
 */
package com.mirilix.syscan.navbar.Activate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.mirilix.syscan.R;

public class ActivateFragment extends Fragment {

    private ActivateViewModel activateViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {



        activateViewModel =
                ViewModelProviders.of(this).get(ActivateViewModel.class);
        View root = inflater.inflate(R.layout.activate, container, false);

        final EditText ragsoc = root.findViewById(R.id.ragsoc);
        final EditText pariva = root.findViewById(R.id.pariva);
        final EditText codice = root.findViewById(R.id.codice);

        // The observer is tied to this fragment's lifecycle, so it stops delivering once the
        // fragment is destroyed. Each new value replaces the field's whole text. On first attach
        // it receives the value the model's constructor set.
        activateViewModel.getRagsoc().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                ragsoc.setText(s);
            }
        });
        return root;
    }
}
