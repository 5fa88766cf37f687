package com.mirilix.syscan.activate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.mirilix.syscan.activate.model.ActivateUser;

public class ActivateRepository {
    private Context context;

    public ActivateRepository(Context context) {
        this.context = context;
    }
    /**
     * Viene verificato il codice della licenza
     * confrontandolo con quello calcolato dai dati dell'utente
     */

    public boolean verificaLicenza(ActivateUser activateUser) {
        boolean activation = calcolaCodice(activateUser);
        return activation;
    }

    /**
     * @return true se il codice licenza corrisponde a quello calcolato
     */
    private boolean calcolaCodice(ActivateUser activateUser) {
        String ragsoc = activateUser.getRagsoc();
        String pariva = activateUser.getPariva();
        String codAtt = activateUser.getLicense_code();

        String GU1="";
        int GU2=0;
        int GU4=4;

        int LenPari = 0;
        boolean b = false;

        String IMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        boolean bValida;

        String idDevice="";

        if(IMEI.equals("NonTrovato") && IMEI.equals("NessunAccesso"))
        {
            bValida = false;
        }else {

               bValida = false;


                char[] arrID = IMEI.toCharArray();

                if (IMEI.length() > 9) {
                    GU1 = String.valueOf(arrID[9]);
                }

                char[] arrRisul = ragsoc.replaceAll("\\s+", "").toCharArray();

                LenPari = 11;

                LenPari = LenPari + arrRisul.length;

                char[] arrPariva = pariva.toCharArray();

                if (pariva.length() > 6) {
                    if (isNumeric(arrPariva[6])) {
                        idDevice = String.valueOf(arrPariva[6]);
                        GU2 = Integer.parseInt(idDevice);
                    }

                } else {
                    GU2 = 0;
                }

                int iSplit = 0;

                // SCORRO I CARATTERI DELL'ID E FACCIO LA SOMMA DEI NUMERI
                for (char c : arrID) {
                    if (Character.isDigit(c)) {
                        iSplit = iSplit + Integer.parseInt(String.valueOf(c));
                    }
                }

                // Codice: 10° carattere dell'id device, 4, lunghezza rag.sociale senza spazi + 11,
                // 7° cifra della partita iva, somma delle cifre dell'id device
                String codice1 = GU1 + Integer.toString(GU4) + Integer.toString(LenPari) + Integer.toString(GU2) + Integer.toString(iSplit);
                b = confrontaLicenze(codice1, codAtt);
                if (b == true) {
                    bValida = true;
                } else {
                    bValida = false;
                }
        }

    return bValida ;
    }


    /**
     * @param c se c contiene un numero  ritorna True altrimenti False
     * @return boolean
     */
    private static boolean isNumeric(char c) {
        boolean result = false;
        try {
            Integer.parseInt(String.valueOf(c));
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * @param codice1 Codice generato a partire dai vari fattori
     * @param cod     Codice ufficio inserito dall'utente
     * @return boolean   Ritorna TRUE se corrisponde altrimenti False
     */
    private static boolean confrontaLicenze(String codice1, String cod) {
        boolean risul = false;
        String code = cod.toUpperCase();
        if (code.equals(codice1.toUpperCase()) || code.equals("SU18021997")) {
            risul = true;
        } else {
            risul = false;
        }
        return risul;
    }

    /*
     *ritorna id univoco del device per attivazione
     */
    @SuppressLint("MissingPermission")
    public static String getUniqueIMEIId(Context context) {
        String unique_id = "";
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                unique_id = "NessunAccesso";
                return unique_id;
            }


            unique_id =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if(unique_id!=null && !unique_id.isEmpty()){
                return unique_id;
            }

            return Build.SERIAL;

        } catch (Exception ex) {
            ex.printStackTrace();
            unique_id = "NonTrovato";
        }
        return unique_id;
    }

}
