/*
 * Builds one page of the settings screen by inflating the layout picked by its section number,
 * then wiring each widget to a SharedPreferences key through the activity's shared editor. Each
 * bind helper shows the activity's current value first and attaches its listener after. Every
 * listener commits at once and then calls setDataFromSharedPreference, so the activity's fields
 * follow what is stored. Widgets the activity uses again are kept in its public fields; the rest
 * are only wired. The fetch buttons call loadConnectionParams on the shared helper before asking
 * it for warehouses, operators, operation types or Tpbf.
 */
package com.mirilix.syscan.navbar.NewImpostazioniAppActivity.ui.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mirilix.syscan.R;
import com.mirilix.syscan.model.DatiOperatore;
import com.mirilix.syscan.model.OperatoriDataSource;
import com.mirilix.syscan.navbar.ConfiguraSQL.ConfiguraSQLActivity;
import com.mirilix.syscan.navbar.NewImpostazioniAppActivity.NewImpostazioniAppActivity;

import java.util.List;

/**
 * One page of the settings screen: page 1 to 5 as SectionsPagerAdapter numbers them. Each page
 * fills the activity's widget fields, shows the stored values and commits every change at once
 * under the key that setDataFromSharedPreference reads.
 */
public class PlaceholderFragment extends Fragment {

    /**
     * Key under which newInstance stores the page number that onCreateView reads back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Indexed by section number minus one: section 1 inflates fragment_impostazioni_app_syscan and
     * section 5 inflates fragment_impostazioniapp. A number outside 1..5 throws
     * ArrayIndexOutOfBoundsException before anything is inflated.
     */
    private static final int[] PAGE_LAYOUTS = {R.layout.fragment_impostazioni_app_syscan, R.layout.fragment_impo_app_invio,
            R.layout.fragment_impostazioni_app_aggiuntive, R.layout.fragment_impostazioni_app_altro, R.layout.fragment_impostazioniapp};

    /**
     * Set in onCreateView. Every helper and listener below reads it, so none of them may run
     * before the view is created.
     */
    private NewImpostazioniAppActivity activity;

    /**
     * Keeps the page number in the arguments bundle, which the framework hands back when it
     * recreates the fragment through the no-argument constructor.
     */
    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the fragment to come from newInstance; otherwise there are no arguments to read
        // the page number from.
        int index = getArguments().getInt(ARG_SECTION_NUMBER);
        View view = inflater.inflate(PAGE_LAYOUTS[index - 1], container, false);
        // The activity's own field is set only at the end of its onCreate, so the fragment takes it
        // from getActivity().
        activity = (NewImpostazioniAppActivity) getActivity();
        // Reloads the activity's fields from storage first, so the bind calls below show stored
        // values rather than whatever the fields held before.
        activity.setDataFromSharedPreference();

        // Each case fills only the widgets its own layout contains. Activity fields that belong to
        // other pages are not touched here.
        switch (index) {
            case 1:
                activity.textscan = view.findViewById(R.id.textscan);
                // The spinner position is the stored int itself, so the order of the spinnerChoise
                // entries fixes what each stored number means.
                activity.sceltaScan = bindSpinner(view, R.id.sceltaScan, R.array.spinnerChoise, "IBusinessScanType", activity.IBusinessScanType);
                activity.toggleDisScanMan = bindSwitch(view, R.id.toggleDisScanMan, "oDisabilitaScanMan", activity.oDisabilitaScanMan);
                activity.toggleDetail = bindSwitch(view, R.id.toggleDetail, "oDecodeArticleDescription", activity.oDecodeArticleDescription);
                activity.toggleScansioneRapida = bindSwitch(view, R.id.toggleScansioneRapida, "oScansioneRapida", activity.oScansioneRapida);
                activity.toggleScansioneXDescr = bindSwitch(view, R.id.toggleScansioneXDescr, "oScansioneXDescrizione", activity.oScansioneXDescrizione);
                activity.toggleInsQta = bindSwitch(view, R.id.toggleInsQta, "oInserisciQta", activity.oInserisciQta);
                activity.toggleRow = bindSwitch(view, R.id.toggleRow, "oNewGridLine", activity.oNewGridLine);
                activity.toggleNuovarigaBarcode = bindSwitch(view, R.id.toggleNuovarigaBarcode, "oNuovaRigaBarcode", activity.oNuovaRigaBarcode);
                // The returned switch is not kept; its listener alone keeps oInserisciInTesta up
                // to date.
                bindSwitch(view, R.id.toggleInserisciInTesta, "oInserisciInTesta", activity.oInserisciInTesta);
                activity.lyConstraint10_Listino = view.findViewById(R.id.lyConstraint10_Listino);
                // An emptied price-list field stores "-1" rather than an empty string.
                activity.editTextListino = bindText(view, R.id.editTextListino, "oListinoSelezionato", "-1", activity.oListinoSelezionato);
                activity.toggleChiediCambioListino = bindSwitch(view, R.id.toggleChiediCambioListino, "oChiediCambioListino", activity.oChiediCambioListino);
                break;
            case 2:
                // Assigned before bindSpinner below, because the send-type listener toggles these
                // two layouts. A Spinner reports its initial selection once it is laid out, so
                // that listener runs even if the user never touches it.
                activity.lyImpoBusiness = view.findViewById(R.id.lyImpoBusiness);
                activity.lySAMBA = view.findViewById(R.id.lySAMBA);
                activity.sceltaSend = bindSpinner(view, R.id.sceltaSend, R.array.spinnerChoiseInvio, "IBusinessSendType", activity.IBusinessSendType);
                bindText(view, R.id.editTextNomeDevice, "oNomeDevice", "", activity.oNomeDevice);

                activity.lyMagazzino = view.findViewById(R.id.lyMagazzino);
                activity.txtCodiceMaga = view.findViewById(R.id.txtCodiceMaga);
                activity.txtDesMaga = view.findViewById(R.id.txtDesMaga);
                // Display only: no watcher is attached, so editing these two views stores nothing.
                activity.txtCodiceMaga.setText(String.valueOf(activity.ISendWarehouseNum));
                activity.txtDesMaga.setText(activity.strSendWarehouseDes);
                activity.btMaga = view.findViewById(R.id.btMaga);
                activity.btMaga.setOnClickListener(v -> {
                    // The warehouse callback shows its picker here while this field is set, and
                    // clears it once a warehouse is chosen.
                    activity.syScan.newImpostazioniAppActivity = activity;
                    NewImpostazioniAppActivity.mySqlHelper.loadConnectionParams();
                    NewImpostazioniAppActivity.mySqlHelper.getWarehouses();
                });
                activity.lySLista = view.findViewById(R.id.lySLista);
                activity.toggleSendMultipleList = bindSwitch(view, R.id.toggleSendMultipleList, "oMultipleList", activity.oMultipleList);
                activity.toggleIncrement = bindSwitch(view, R.id.toggleIncrement, "oIncrement", activity.oIncrement);
                bindSwitch(view, R.id.toggleEliminaDopoInvio, "oEliminaDopoInvio", activity.oEliminaDopoInvio);
                // Stored as a boolean under bTpbf, with no activity field for the switch itself.
                bindSwitch(view, R.id.toggleTpbf, "bTpbf", activity.bTpbf);
                view.findViewById(R.id.btTpbf).setOnClickListener(v -> {
                    NewImpostazioniAppActivity.mySqlHelper.loadConnectionParams();
                    NewImpostazioniAppActivity.mySqlHelper.getTpbf();
                });

                // The SMB connection fields store the text as typed, and an emptied field stays an
                // empty string.
                bindText(view, R.id.edSambaServerIp, "edSambaServerIp", "", activity.edSambaServerIp);
                bindText(view, R.id.edSambaDomain, "edSambaDomain", "", activity.edSambaDomain);
                bindText(view, R.id.edSambaUser, "edSambaUser", "", activity.edSambaUser);
                bindText(view, R.id.edSambaPassword, "edSambaPassword", "", activity.edSambaPassword);
                bindText(view, R.id.edSambaFolder, "edSambaFolder", "", activity.edSambaFolder);
                activity.lblNome = view.findViewById(R.id.lblNome);
                // The widget is stored as editTextNome, but its value is kept under
                // edNomeFileSamba and shown from strNomeFileSAMBA.
                activity.editTextNome = bindText(view, R.id.editTextNome, "edNomeFileSamba", "", activity.strNomeFileSAMBA);
                activity.toggleIncrementaNumeroFile = bindSwitch(view, R.id.toggleIncrementaNumeroFile, "oIncrementaContatoreFile", activity.oIncrementaContatoreFile);
                // Only this field is written as an int by CustomWatcher. If it is emptied, 1 is
                // stored.
                activity.editTextContatore = bindText(view, R.id.editTextContatore, "ITextContatore", "1", activity.strTextContatore);
                bindSwitch(view, R.id.toggleUsaSeparatore, "oUsaSeparatore", activity.oUsaSeparatore);
                activity.editTextSeparatore = bindText(view, R.id.editTextSeparatore, "strTextSeparatore", "", activity.strTextSeparatore);
                break;
            case 3:
                activity.toggleGestLotti = bindSwitch(view, R.id.toggleGestLotti, "oGestLotti", activity.oGestLotti);
                activity.toggleCommessa = bindSwitch(view, R.id.toggleCommessa, "oDecodeCommessa", activity.oDecodeCommessa);
                activity.togglePrelevaCommessaDaProgetto = bindSwitch(view, R.id.togglePrelevaCommessaDaProgetto, "oPrelevaCommessaDaProgetto", activity.oPrelevaCommessaDaProgetto);
                activity.toggleEAN128 = bindSwitch(view, R.id.toggleEAN128, "oGestEAN128", activity.oGestEAN128);
                activity.toggleInsDescr = bindSwitch(view, R.id.toggleInsDescr, "oInsDescr", activity.oInsDescr);
                activity.toggleAssociaArticoloInLista = bindSwitch(view, R.id.toggleAssociaArticoloInLista, "oAssociaArticoloInLista", activity.oAssociaArticoloInLista);
                activity.toggleScegliAssociazione = bindSwitch(view, R.id.toggleScegliAssociazione, "oScegliAssociazione", activity.oScegliAssociazione);
                activity.toggleSalvaBarcode = bindSwitch(view, R.id.toggleSalvaBarcode, "oCreaBarcode", activity.oCreaBarcode);
                activity.editTextArticolo = bindText(view, R.id.editTextArticolo, "strArticolo", "", activity.strArticolo);
                activity.toggleGestOperatore = bindSwitch(view, R.id.toggleGestOperatore, "oGestOperat", activity.oGestOperat);
                activity.TextViewOperat = view.findViewById(R.id.TextViewOperat);
                activity.TextViewDesOperat = view.findViewById(R.id.TextViewDesOperat);
                activity.btOperat = view.findViewById(R.id.btOperat);
                // Runs after both operator TextViews are assigned, because it writes straight into
                // them.
                showOperatore();
                activity.btOperat.setOnClickListener(v -> scegliOperatore());
                activity.toggleGestDoc = bindSwitch(view, R.id.toggleGestDoc, "oGestDoc", activity.oGestDoc);
                activity.constraintButton = view.findViewById(R.id.constraintButton);
                activity.btOperatori = view.findViewById(R.id.btOperatori);
                activity.btOperatori.setOnClickListener(v -> {
                    NewImpostazioniAppActivity.mySqlHelper.loadConnectionParams();
                    NewImpostazioniAppActivity.mySqlHelper.getOperatori(false);
                });
                activity.btOperazioni = view.findViewById(R.id.btOperazioni);
                activity.btOperazioni.setOnClickListener(v -> {
                    NewImpostazioniAppActivity.mySqlHelper.loadConnectionParams();
                    NewImpostazioniAppActivity.mySqlHelper.getTipiOperazioni();
                });
                break;
            case 4:
                activity.toggleDisabiMenu = bindSwitch(view, R.id.toggleDisabiMenu, "oDisabilMenu", activity.oDisabilMenu);
                // An emptied swipe count stores "0".
                activity.editTextNumSwipe = bindText(view, R.id.editTextNumSwipe, "strNumSwipe", "0", activity.strNumSwipe);
                activity.btGestRapide = view.findViewById(R.id.btGestRapide);
                activity.btGestRapide.setOnClickListener(v -> activity.DialogSelezioneToggleRapidi());
                activity.toggleTool = bindSwitch(view, R.id.toggleTool, "oTool", activity.oTool);
                activity.toggleSwitch = bindSwitch(view, R.id.toggleSwitch, "oSwitch", activity.oSwitch);
                activity.toggleImage = bindSwitch(view, R.id.toggleImage, "oImage", activity.oImage);
                activity.btImage = view.findViewById(R.id.btImage);
                activity.btImage.setOnClickListener(v -> dialogImmagini());
                activity.constraintLayout = view.findViewById(R.id.constraintLayout);
                activity.textcredit = view.findViewById(R.id.textcredit);
                activity.btLicenza = view.findViewById(R.id.btLicenza);
                activity.btLicenza.setOnClickListener(v -> activity.openActivateActivity());
                break;
            case 5:
                activity.sceltaGestionale = bindSpinner(view, R.id.sceltaGestionale, R.array.spinnerChoiseGestionale, "ITipoGestionale", activity.ITipoGestionale);
                // No activity field is shown for this setting, so the switch takes its starting
                // value from sharedPreferences, defaulting to false.
                bindSwitch(view, R.id.toggleConcatDesInt, "oBusinessConcatArticoDesInt",
                        activity.sharedPreferences.getBoolean("oBusinessConcatArticoDesInt", false));
                // Launched through the fragment, so ConfiguraSQLActivity opens over the settings
                // activity.
                view.findViewById(R.id.btConfiguraSQL).setOnClickListener(v ->
                        startActivity(new Intent(activity, ConfiguraSQLActivity.class)));
                break;
        }
        return view;
    }

    /**
     * The switch shows the stored value before its listener is attached, so showing it writes
     * nothing.
     */
    private Switch bindSwitch(View view, int id, final String key, boolean value) {
        Switch toggle = view.findViewById(id);
        toggle.setChecked(value);
        toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // commit() writes synchronously, so the reload on the next line already sees the new
            // value.
            activity.editor.putBoolean(key, isChecked);
            activity.editor.commit();
            activity.setDataFromSharedPreference();
        });
        return toggle;
    }

    /**
     * The spinner's position is the stored index. The send type also shows the group that
     * applies: the Business settings for 0, the SMB settings for 1.
     */
    private Spinner bindSpinner(View view, int id, int entries, final String key, int value) {
        Spinner spinner = view.findViewById(id);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, entries, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The stored index is applied before the listener is attached. The spinner's first layout
        // still reports this position, which rewrites the same value and sets the send-type
        // layouts to match it.
        spinner.setSelection(value);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                activity.editor.putInt(key, position);
                activity.editor.commit();
                activity.setDataFromSharedPreference();
                // Only the send-type spinner has a side effect beyond storing. For example,
                // position 1 hides lyImpoBusiness and shows lySAMBA; any position other than 0 or
                // 1 hides both.
                if (key.equals("IBusinessSendType")) {
                    activity.lyImpoBusiness.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                    activity.lySAMBA.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return spinner;
    }

    /**
     * Shows value before attaching the watcher, so this setText commits nothing. whenEmpty is what
     * the watcher stores once the field is cleared.
     */
    private EditText bindText(View view, int id, String key, String whenEmpty, String value) {
        EditText editText = view.findViewById(id);
        editText.setText(value);
        editText.addTextChangedListener(new CustomWatcher(key, whenEmpty));
        return editText;
    }

    /**
     * Shows the operator stored under IcodOperat, as loaded into the local operat table.
     */
    private void showOperatore() {
        // A negative IcodOperat means no operator is chosen: the code is cleared and the "no
        // operator" label is shown instead of a lookup.
        if (activity.IcodOperat < 0) {
            activity.TextViewOperat.setText("");
            activity.TextViewDesOperat.setText(getString(R.string.lbSetNessunOperatore));
            return;
        }
        // Opens the data source for a single lookup by code and closes it again before the views
        // are written.
        OperatoriDataSource operatoriDataSource = new OperatoriDataSource(activity);
        operatoriDataSource.open();
        DatiOperatore operatore = operatoriDataSource.getOperatore(activity.IcodOperat);
        operatoriDataSource.close();
        activity.TextViewOperat.setText(operatore.getOperatore());
        activity.TextViewDesOperat.setText(operatore.getNomeCompleto());
    }

    /**
     * Picks the operator that a send attaches when operators are managed, from the operators
     * loaded from the server.
     */
    private void scegliOperatore() {
        OperatoriDataSource operatoriDataSource = new OperatoriDataSource(activity);
        operatoriDataSource.open();
        final List<DatiOperatore> operatori = operatoriDataSource.getListaOperatori();
        operatoriDataSource.close();

        // Names are built in list order, so the index a tap reports points at the same entry in
        // operatori. Each name reads as operator code, " - ", full name.
        String[] nomi = new String[operatori.size()];
        for (int i = 0; i < operatori.size(); i++) {
            nomi[i] = operatori.get(i).getOperatore() + " - " + operatori.get(i).getNomeCompleto();
        }
        new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.lbSetOperatore))
                .setIcon(R.mipmap.logobreve3)
                .setItems(nomi, (dialog, which) -> {
                    // Stores the operator's code, not its position in the list. showOperatore then
                    // looks the operator up again by that code.
                    activity.editor.putInt("IcodOperat", operatori.get(which).getCodOper());
                    activity.editor.commit();
                    activity.setDataFromSharedPreference();
                    showOperatore();
                })
                .setNegativeButton(getString(R.string.lbCancels), (dialog, which) -> dialog.cancel())
                .show();
    }

    /**
     * Where article images come from: the image share (edSambaFolderImage on the SMB server) when
     * oPrelevaDaCatalogo is on, the device's folder otherwise.
     */
    private void dialogImmagini() {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(50, 15, 50, 15);

        Switch catalogo = new Switch(activity);
        catalogo.setText(getString(R.string.lbSetPrelevaDaCatalogo));
        // Read directly from sharedPreferences, defaulting to false, because no activity field is
        // shown for this flag.
        catalogo.setChecked(activity.sharedPreferences.getBoolean("oPrelevaDaCatalogo", false));
        // Commits on every toggle, like the page switches, so closing the dialog has nothing left
        // to save.
        catalogo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            activity.editor.putBoolean("oPrelevaDaCatalogo", isChecked);
            activity.editor.commit();
        });
        TextView lbCartella = new TextView(activity);
        lbCartella.setText(getString(R.string.lbSetSambaFolderImage));
        EditText cartella = new EditText(activity);
        // The folder is trimmed for display, while the watcher stores the text exactly as typed.
        cartella.setText(activity.sharedPreferences.getString("edSambaFolderImage", "").trim());
        cartella.addTextChangedListener(new CustomWatcher("edSambaFolderImage", ""));

        container.addView(catalogo);
        container.addView(lbCartella);
        container.addView(cartella);

        // The only button just dismisses the dialog, since both controls have already committed
        // their changes.
        new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.lbSetImmagini))
                .setIcon(R.mipmap.logobreve3)
                .setView(container)
                .setPositiveButton(getString(R.string.lbSetChiudi), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Commits on every keystroke under the key the readers use. An emptied field stores
     * whenEmpty, so the readers that parse a number keep working. The file counter is an int.
     */
    public class CustomWatcher implements TextWatcher {
        /**
         * An inner class: it writes through the enclosing fragment's activity, so it works only
         * after onCreateView has set that field.
         */
        private final String key;
        private final String whenEmpty;

        protected CustomWatcher(String key, String whenEmpty) {
            this.key = key;
            this.whenEmpty = whenEmpty;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // For example, clearing editTextListino stores "-1", and clearing editTextContatore
            // stores the int 1.
            String text = editable.toString().equals("") ? whenEmpty : editable.toString();
            // ITextContatore is the only key written with putInt; every other key is stored as a
            // String.
            if (key.equals("ITextContatore")) {
                activity.editor.putInt(key, Integer.parseInt(text));
            } else {
                activity.editor.putString(key, text);
            }
            activity.editor.commit();
            // Keeps the activity's fields in step after each keystroke, as the switches and
            // spinners do.
            activity.setDataFromSharedPreference();
        }
    }
}
