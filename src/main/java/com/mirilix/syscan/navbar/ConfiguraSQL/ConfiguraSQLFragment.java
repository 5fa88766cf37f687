/*
 * The same SQL settings screen as a fragment inside MainActivity. The fragment keeps no settings
 * of its own: the preferences editor, the string fields, the test flag and the SQL helper all live
 * on the host activity, and this class only binds views to them. onCreateView refreshes the host's
 * fields, fills ten text fields, then attaches watchers that commit each edit through the host's
 * editor. The test button calls the helper's parameterless open methods, and it prints the success
 * message before connecting.
 */
package com.mirilix.syscan.navbar.ConfiguraSQL;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.R;
import com.mirilix.syscan.connectivity.SUSQLiteHelper;

public class ConfiguraSQLFragment extends Fragment {
    /**
     * Taken from getActivity() in onCreateView and used later by every listener and watcher. The
     * cast requires the host to be MainActivity, otherwise ClassCastException is thrown.
     */
    private MainActivity activity;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Variabili che riportano le informazioni shared preferences dell'ultimo salvataggio
        this.activity = (MainActivity)getActivity();

        View root = inflater.inflate(R.layout.fragment_sql, container, false);

        // Hides the keyboard on the host activity before the form is shown.
        MainActivity.hideSoftKeyboard(this.getActivity());

        // inizializzo i dati della schermata di config SQL dalle shared pref
        activity.setDataFromSharedPreference();


        // --------------------------------------------------------------
        // Gestione listener pulsanti
        // --------------------------------------------------------------
        // gestione tasti
        Button cmdTestSqlConnection = (Button) root.findViewById(R.id.testConnessione);
        // All state touched here, namely the flag, the string fields and the static helper,
        // belongs to MainActivity.
        cmdTestSqlConnection.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View pView) {
                MainActivity.hideSoftKeyboard(activity);
                activity.flagPressionePulsanteTest = true;
                activity.setDataFromSharedPreference();
                // Unlike the activity version, the message is printed before the parameters are
                // loaded and the two connections are opened.
                MainActivity.mySqlHelper.printMsgSuccess(true);
                MainActivity.mySqlHelper.loadConnectionParams();
                // The parameterless overloads are used here; no activity is passed to the helper.
                MainActivity.mySqlHelper.OpenSqlConnection();
                MainActivity.mySqlHelper.OpenArcprocSqlConnection();
            }
        });
        ImageButton cmdSQLiteDB = (ImageButton) root.findViewById(R.id.btImpSQLite);
        cmdSQLiteDB.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MainActivity.hideSoftKeyboard(activity);
                // A fresh helper on each press, built on the host activity and closed once name,
                // version, page size and path have been read.
                SUSQLiteHelper sqLiteHelper = new SUSQLiteHelper(activity);

                String msg = "";
                msg += "SQLite DB name: " + sqLiteHelper.getDatabaseName();
                msg += "\nSQLite DB Version: " + sqLiteHelper.getReadableDatabase().getVersion();
                msg += "\nSQLite DB Size: " + sqLiteHelper.getReadableDatabase().getPageSize();
                msg += "\nSQLite DB Path: " + sqLiteHelper.getReadableDatabase().getPath();
                sqLiteHelper.close();
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("Info SQLite")
                        .setMessage(msg)
                        .setView(layout)
                        .setIcon(R.mipmap.logobreve3);
                // On close, the host window's keyboard is hidden before the dialog is cancelled.
                builder.setNegativeButton("Chiudi", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = builder.create();
                // The keyboard mode is set between create() and show(), because the dialog window
                // only exists after create().
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                alertDialog.show();
                }
        });
        // --------------------------------------------------------------
        // --------------------------------------------------------------

        // gestione edittext
        EditText edSqlIP = (EditText) root.findViewById(R.id.edSqlServerIP);
        EditText edSqlInstance = (EditText) root.findViewById(R.id.edSqlServerInstance);
        EditText edSqlPort = (EditText) root.findViewById(R.id.edSqlServerPort);
        EditText edSqlDatabase = (EditText) root.findViewById(R.id.edSqlDatabase);
        EditText edSqlUser = (EditText) root.findViewById(R.id.edSqlUser);
        EditText edSqlPassword = (EditText) root.findViewById(R.id.edSqlPassword);
        EditText edBusinessDitta = (EditText) root.findViewById(R.id.edBusinessDitta);
        EditText edSqlArcproc = (EditText) root.findViewById(R.id.edSqlArcproc);
        EditText edBusinessDitta2 = (EditText) root.findViewById(R.id.edBusinessDitta2);
        EditText edSqlDatabase2 = (EditText) root.findViewById(R.id.edSqlDatabase2);

        // The keyboard's action key moves to the next field.
        edSqlIP.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlInstance.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlPort.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlDatabase.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlUser.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edBusinessDitta.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlArcproc.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edBusinessDitta2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edSqlDatabase2.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Focusing a field does not select its existing text.
        edSqlIP.setSelectAllOnFocus(false);
        edSqlInstance.setSelectAllOnFocus(false);
        edSqlPort.setSelectAllOnFocus(false);
        edSqlDatabase.setSelectAllOnFocus(false);
        edSqlUser.setSelectAllOnFocus(false);
        edSqlPassword.setSelectAllOnFocus(false);
        edBusinessDitta.setSelectAllOnFocus(false);
        edSqlArcproc.setSelectAllOnFocus(false);
        edBusinessDitta2.setSelectAllOnFocus(false);
        edSqlDatabase2.setSelectAllOnFocus(false);

        // Fields are filled before the watchers are attached, so loading the form commits nothing
        // back to the preferences.
        edSqlIP.setText(this.activity.strSqlIp);
        edSqlInstance.setText(this.activity.strSqlInstance);
        edSqlPort.setText(this.activity.strSqlPort);
        edSqlDatabase.setText(this.activity.strSqlDatabase);
        edSqlUser.setText(this.activity.strSqlUser);
        edSqlPassword.setText(this.activity.strSqlPassword);
        edBusinessDitta.setText(this.activity.strBusinessDitta);
        edSqlArcproc.setText(this.activity.strSqlArcproc);
        edBusinessDitta2.setText(this.activity.strBusinessDitta2);
        edSqlDatabase2.setText(this.activity.strSqlDatabase2);

        // Each watcher keeps its field so afterTextChanged can choose the preference key.
        edSqlIP.addTextChangedListener(new CustomWatcher(edSqlIP));
        edSqlInstance.addTextChangedListener(new CustomWatcher(edSqlInstance));
        edSqlPort.addTextChangedListener(new CustomWatcher(edSqlPort));
        edSqlDatabase.addTextChangedListener(new CustomWatcher(edSqlDatabase));
        edSqlUser.addTextChangedListener(new CustomWatcher(edSqlUser));
        edSqlPassword.addTextChangedListener(new CustomWatcher(edSqlPassword));
        edBusinessDitta.addTextChangedListener(new CustomWatcher(edBusinessDitta));
        edSqlArcproc.addTextChangedListener(new CustomWatcher(edSqlArcproc));
        edBusinessDitta2.addTextChangedListener(new CustomWatcher(edBusinessDitta2));
        edSqlDatabase2.addTextChangedListener(new CustomWatcher(edSqlDatabase2));

        return root;
    }

    /**
     * Same mapping as the activity's watcher, but it writes through MainActivity's editor. It
     * therefore depends on the host having created that editor before the user types.
     */
    public class CustomWatcher implements TextWatcher {
        private View view;

        protected CustomWatcher(View v){
            this.view = v;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Stores the untrimmed text under the field's key and commits synchronously on every
         * change; trimming happens only when the host reads the values back.
         */
        public void afterTextChanged(Editable s) {
            String txt = s.toString();
            switch (this.view.getId()){
                case R.id.edSqlServerIP:
                    activity.editor.putString("strSqlIp", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlServerInstance:
                    activity.editor.putString("strSqlInstance", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlServerPort:
                    activity.editor.putString("strSqlPort", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlDatabase:
                    activity.editor.putString("strSqlDatabase", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlUser:
                    activity.editor.putString("strSqlUser", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlPassword:
                    activity.editor.putString("strSqlPassword", txt);
                    activity.editor.commit();
                    break;
                case R.id.edBusinessDitta:
                    activity.editor.putString("strBusinessDitta", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlArcproc:
                    activity.editor.putString("strSqlArcproc", txt);
                    activity.editor.commit();
                    break;
                case R.id.edBusinessDitta2:
                    activity.editor.putString("strBusinessDitta2", txt);
                    activity.editor.commit();
                    break;
                case R.id.edSqlDatabase2:
                    activity.editor.putString("strSqlDatabase2", txt);
                    activity.editor.commit();
                    break;
                // An id that matches no case leaves the preferences untouched.
                default: break;
            }
        }
    } // end class (CustomWatcher)
}
