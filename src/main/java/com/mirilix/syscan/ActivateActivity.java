/*
 * Activation form for a company name, VAT number and license code, kept through
 * ActivateDataSource. On create it opens the data source and loads stored activation rows: with
 * none it starts a blank ActivateUser and registers itself on the data source before asking it for
 * company data; otherwise it fills the fields from the first row. If verificaAttivazione reports
 * "S", the form is locked. Pressing the button validates the fields and passes the user and this
 * activity to insertActivation. UpdateActivity redraws the form from activateUser and disables it.
 */
package com.mirilix.syscan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirilix.syscan.activate.ActivateDataSource;
import com.mirilix.syscan.activate.model.ActivateUser;

import java.util.ArrayList;

import www.sanju.motiontoast.MotionToast;
import www.sanju.motiontoast.MotionToastStyle;

public class ActivateActivity extends AppCompatActivity implements View.OnClickListener {
   public Activity activity;
   public Button attiva;
   public EditText ragsoc;
   public EditText pariva;
   public EditText codiceatt;
   /**
    * The one model object the form edits in place, either newly created or the first stored row.
    */
   public ActivateUser activateUser;
   public ArrayList<ActivateUser> activateUserlist;
   public ActivateDataSource activateDataSource;

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activate);
      this.activity = this;
      // Reads the platform ANDROID_ID, which is only displayed on screen.
      String deviceId = Settings.Secure.getString(this.getContentResolver(), "android_id");
      this.ragsoc = (EditText)this.findViewById(R.id.ragsoc);
      this.pariva = (EditText)this.findViewById(R.id.pariva);
      this.codiceatt = (EditText)this.findViewById(R.id.codice);
      TextView txt = (TextView)this.findViewById(R.id.textIMEI);
      txt.setText("ANDROID ID: " + deviceId);
      // The IME "next" action makes Enter move focus to the following field.
      this.ragsoc.setImeOptions(EditorInfo.IME_ACTION_NEXT);
      this.pariva.setImeOptions(EditorInfo.IME_ACTION_NEXT);
      this.codiceatt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
      this.ragsoc.setSelectAllOnFocus(false);
      this.pariva.setSelectAllOnFocus(false);
      this.codiceatt.setSelectAllOnFocus(false);
      this.attiva = (Button)this.findViewById(R.id.attiva);
      this.attiva.setOnClickListener(this);
      this.activateDataSource = new ActivateDataSource(this);
      this.activateDataSource.open();
      this.activateUserlist = this.activateDataSource.ReturnUserlistAttivazione();
      // A null and an empty list both count as no stored activation.
      if (this.activateUserlist == null || this.activateUserlist.size() == 0) {
         this.activateUserlist = new ArrayList<>();
         this.activateUser = new ActivateUser();
         // The company name and VAT number are read from the company's record on the server.
         this.activateDataSource.activateActivity = this;
         this.activateDataSource.getDatiAzienda();
      } else {
         // Only the first stored row is used; any further rows are ignored.
         this.activateUser = (ActivateUser)this.activateUserlist.get(0);
         this.ragsoc.setText(this.activateUser.getRagsoc());
         this.pariva.setText(this.activateUser.getPariva());
         this.codiceatt.setText(this.activateUser.getLicense_code());
      }

      // Only the exact string "S" locks the form; any other value leaves it editable.
      if (this.activateDataSource.verificaAttivazione().equals("S")) {
         this.attiva.setEnabled(false);
         this.attiva.setText("LICENZA ATTIVA");
         this.ragsoc.setEnabled(false);
         this.pariva.setEnabled(false);
         this.codiceatt.setEnabled(false);
      }

      this.ragsoc.requestFocus();
      // The keyboard opens only when the form was not locked above.
      if (this.ragsoc.isEnabled()) {
         showSoftKeyboard(this);
      }

   }

   /**
    * Does nothing when no view has focus, since the window token comes from the focused view.
    */
   public static void hideSoftKeyboard(Activity activity) {
      if (activity.getCurrentFocus() != null) {
         InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
         inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
      }

   }

   public static void showSoftKeyboard(Context context) {
      InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
      // SHOW_FORCED shows the keyboard; HIDE_IMPLICIT_ONLY hides it only if shown implicitly, so
      // the keyboard appears even without a user tap.
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
   }

   public void onClick(View v) {
      if (v.getId() == R.id.attiva) {
         hideSoftKeyboard(this);
         this.Attiva();
      }

   }

   private void Attiva() {
      this.findViewById(R.id.container);
      InputMethodManager inputManager = (InputMethodManager)this.getSystemService("input_method");
      inputManager.hideSoftInputFromWindow(this.attiva.getWindowToken(), 0);
      // Trimmed values go into activateUser before validation, so the model is updated even when
      // the input is rejected.
      this.activateUser.setRagsoc(this.ragsoc.getText().toString().trim());
      String ragsoc = this.activateUser.getRagsoc();
      this.activateUser.setPariva(this.pariva.getText().toString().trim());
      String pariva = this.activateUser.getPariva();
      this.activateUser.setLicense_code(this.codiceatt.getText().toString().trim());
      String codiceatt = this.activateUser.getLicense_code();
      boolean cancel = false;
      // All three fields must be non-empty after trimming; for example, a license code of "  "
      // becomes "" and cancels the activation.
      if (!ragsoc.equals("") && !pariva.equals("") && !codiceatt.equals("")) {
         cancel = false;
      } else {
         cancel = true;
      }

      if (cancel) {
         // The toast shows at the bottom for 5000 ms in the normal typeface.
         MotionToast.Companion.createColorToast(this.activity, "ATTIVAZIONE", "I campi non possono essere vuoti", MotionToastStyle.WARNING, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
      } else {
         // The data source is opened again here before the insert.
         this.activateDataSource.open();
         this.activateDataSource.insertActivation(this.activateUser, this);
      }

   }

   /**
    * Shows the stored values uppercased without changing activateUser itself, then blanks the
    * button and disables the button and every field.
    */
   public void UpdateActivity() {
      this.ragsoc.setText(this.activateUser.getRagsoc().toUpperCase());
      this.pariva.setText(this.activateUser.getPariva().toUpperCase());
      this.codiceatt.setText(this.activateUser.getLicense_code().toUpperCase());
      this.attiva.setText("");
      this.attiva.setTextColor(1);
      this.attiva.setEnabled(false);
      this.ragsoc.setEnabled(false);
      this.pariva.setEnabled(false);
      this.codiceatt.setEnabled(false);
   }

   protected void onStop() {
      super.onStop();
   }

   protected void onDestroy() {
      super.onDestroy();
   }

   protected void onPause() {
      super.onPause();
   }

   protected void onResume() {
      super.onResume();
   }

   public void onPointerCaptureChanged(boolean hasCapture) {
   }
}
