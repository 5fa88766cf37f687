/*
 * Shows the details of one scanned article. onCreate reads the article id and display flags from
 * the launching Intent, loads the Article through ArticleDataSource and fills the labels, using
 * placeholder texts where a field is null. Shared preferences decide whether the job-order row and
 * the price-list RecyclerView appear; price lists come from ListinoDataSource, filtered by the
 * list code saved in preferences. The image comes either from a catalog path read through
 * NSTSambaShare, which receives this activity, or from a JPEG on external storage named after the
 * article code. Refresh is public and posts a Bitmap into imgW on the UI thread, so a loader
 * running off the main thread can deliver the image.
 */
package com.mirilix.syscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.syscan.connectivity.NSTSambaShare;
import com.mirilix.syscan.connectivity.SUSQLHelper;
import com.mirilix.syscan.model.Article;
import com.mirilix.syscan.model.ArticleDataSource;
import com.mirilix.syscan.model.ClassicRecycleviewAdapter;
import com.mirilix.syscan.model.Listino;
import com.mirilix.syscan.model.ListinoDataSource;
import com.mirilix.syscan.model.RecyclerViewListiniAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import www.sanju.motiontoast.MotionToast;
import www.sanju.motiontoast.MotionToastStyle;

/**
 * Attività che gestisce i dettagli dell'articolo.
 * Mostra caratteristiche dell'articolo: presenza a catalogo, prezzo, codice articolo, ecc...
 */
public class ArticleDetailActivity extends AppCompatActivity {

    private String cod_art;
    private String codice_commessa;
    private String strBc_code;
    private String des_art = "";
    /**
     * Lot-management flag; only "S" shows the lot row. onCreate overwrites it from the Intent, and
     * a missing extra yields null, which the lot check tolerates by calling equals on the literal
     * "S".
     */
    private String ar_geslotti = "N";
    private Integer alo_lotto = 0;
    //region oggetti
    private ListView mylist;
    private TextView lbDittaValue;
    private TextView lbBarcodeValue;
    private TextView lbArticleDescription;
    private TextView lbCodArtValue;
    private TextView lbGiacenza;
    private TextView lbCommessa;
    private TextView lbListini;
    private TextView lbUbicaz;
    private TextView lblotto;
    private TextView lbAnnoTCValue;
    private TextView lbScalTaglValue;
    private TextView lbStagValue;
    private TextView lbTaglValue;
    Activity activity;
    private SUSQLHelper mysqlhelper;
    private String articleGiacenza;
    /**
     * Built with the activity at field initialisation; it is opened and closed only around the
     * single getListini query in onCreate.
     */
    public ListinoDataSource listinoDataSource = new ListinoDataSource(this);
    //endregion
    private TableLayout grArticleList;
    private SharedPreferences sharedPreferences;
    public ImageView imgW;
    public RecyclerViewListiniAdapter adapter;
    public ClassicRecycleviewAdapter adapterSmall;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * -1 is the default when the Intent carries no "ID_Article" extra.
     */
    public long ID_Article = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dettagliarticolo);
        activity = this;
        String strSharedPrefFileName = getString(R.string.sharedPreferenceFileName);
        sharedPreferences = this.getSharedPreferences(strSharedPrefFileName, Context.MODE_PRIVATE);

        Intent i = getIntent();
        //Object da string in extras
        strBc_code = i.getStringExtra("strBc_code");
        codice_commessa = i.getStringExtra("lsa_commeca");
        cod_art = i.getStringExtra("strBc_codart");
        des_art = i.getStringExtra("des_art");
        alo_lotto = i.getIntExtra("alo_lotto", 0);
        ar_geslotti = i.getStringExtra("ar_geslotti");
        ID_Article = i.getLongExtra("ID_Article", -1);

        lbDittaValue = (TextView) findViewById(R.id.lbDittaValue);
        lbBarcodeValue = (TextView) findViewById(R.id.lbBarcodeValue);
        lbArticleDescription = (TextView) findViewById(R.id.lbDescrArtValue);
        lbCodArtValue = (TextView) findViewById(R.id.lbCodArtValue);
        // The value label for the job order is bound to the view textView2; its caption,
        // textCommessa, is hidden separately when decoding is off.
        lbCommessa = (TextView) findViewById(R.id.textView2);
        lbGiacenza = (TextView) findViewById(R.id.lbGiacenzavalue);
        lbListini = (TextView) findViewById(R.id.textListini);
        lbUbicaz = findViewById(R.id.lbubicazionevalue);
        lblotto = findViewById(R.id.textLotto);
        TextView lbDataOra = findViewById(R.id.textDataOra);
        imgW = findViewById(R.id.imgArticolo);

        // These texts stay on screen if the article lookup returns null, because every later
        // assignment sits inside the objart != null block.
        lbDittaValue.setText("");

        lbBarcodeValue.setText("");
        lbArticleDescription.setText(des_art);
        lbCodArtValue.setText("");
        lbCommessa.setText("Commessa non inserita");
        lbUbicaz.setText("");
        lblotto.setText("(0) ABCDEFGHI");
        lbDataOra.setText("01/01/1900 00:00:00");

        ArticleDataSource articleDataSource = new ArticleDataSource(ArticleDetailActivity.this);
        // The data source is opened just for the lookup and closed right after, so the Article
        // must already hold every value the screen needs.
        articleDataSource.open();
        if (ID_Article == -1) {
            // The toast only warns; the lookup still runs with -1, and the screen shows the
            // placeholders if nothing matches.
            MotionToast.Companion.createColorToast(activity, "PRELEVA DETTAGLI ARTICOLO", getString(R.string.lbDettagliPrelevaError), MotionToastStyle.ERROR, MotionToast.GRAVITY_BOTTOM, MotionToast.LONG_DURATION, Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        Article objart = articleDataSource.getArticleById(ID_Article);
        articleDataSource.close();

        if (objart != null) {
            // The company name comes from preferences, not from the article record.
            lbDittaValue.setText(sharedPreferences.getString("strBusinessDitta", ""));
            lbCodArtValue.setText(objart.getCodArt());
            lbBarcodeValue.setText(objart.getBarcode());
            lbDataOra.setText(objart.getDataScan() + " " + objart.getOrascan());

            //region decodeCommessa
            if (sharedPreferences.getBoolean("oDecodeCommessa", false)) {
                //prendo la descrizione commessa
                if (objart.getDescrizioneCommessa() == null || objart.getDescrizioneCommessa().equals("")) {
                    // A null or empty description falls back to the raw job-order code.
                    lbCommessa.setText(objart.getCodiceCommessa());
                } else {
                    lbCommessa.setText(objart.getDescrizioneCommessa());
                }
            } else {
                ((TextView) findViewById(R.id.textCommessa)).setVisibility(View.GONE);
                // With decoding off, both the caption and the value are removed from the layout.
                lbCommessa.setVisibility(View.GONE);
            }

            //endregion
            lbArticleDescription.setText(objart.getDesArt());
            // A null stock shows a fixed placeholder; otherwise the unit precedes the quantity, so
            // unit "KG" and stock 3.5 give "KG 3.5".
            if (objart.getGiacenza() == null) {
                lbGiacenza.setText("0000.0000");
            } else {
                lbGiacenza.setText(objart.getUnMis() + " " + objart.getGiacenza());
            }

            if (objart.getAr_ubicaz() == null) {
                lbUbicaz.setText("Ubicazione non specificata");
            } else {
                lbUbicaz.setText(objart.getAr_ubicaz());
            }
            // The flag comes from the Intent, not from objart, so the caller decides whether lots
            // are shown.
            if ("S".equals(ar_geslotti)) {
                lblotto.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lbLotto)).setVisibility(View.VISIBLE);
                // The text is "(lot) lot-code - {expiry}"; lot 12 with code A1 starts as "(12) A1
                // - {".
                lblotto.setText("(" + objart.getAlo_lotto() + ") " + objart.getAlo_lottox() + " - {" + objart.getAlo_datscad() + "}");
            } else {
                lblotto.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.lbLotto)).setVisibility(View.GONE);
            }

            // A missing key and the stored value "-1" both select the else branch, which hides the
            // price list.
            if (!sharedPreferences.getString("oListinoSelezionato", "-1").equals("-1")) {
                //Vario flow sulla base del valore della stringa salvato nelle impostazioni
                String selectedListino = sharedPreferences.getString("oListinoSelezionato", "-1");
                //creo la tabella
                recyclerView = findViewById(R.id.rvListini);
                // The view gets its own LinearLayoutManager; the layoutManager field is a second
                // instance, used only to read the orientation for the divider.
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                layoutManager = new LinearLayoutManager(this);
                //listini da tabella
                this.listinoDataSource.open();
                // The query uses cod_art from the Intent, not objart's code, with the list code
                // saved in preferences.
                List<Listino> oListini = this.listinoDataSource.getListini(cod_art, sharedPreferences.getString("oListinoSelezionato", "-1"));
                this.listinoDataSource.close();
                // Outcome by case: null result gives "Listini non presenti"; zero rows with code
                // "0" gives the same; zero rows with another code, e.g. "3", gives "Listino numero
                // 3 non presente per questo articolo"; one row shows only its price; two or more
                // rows get the full adapter.
                if (oListini != null && (oListini.size() != 0 || !selectedListino.equals("0"))) {
                    if (oListini.size() != 0) {
                        //un solo listino: mostro solo il prezzo
                        if (oListini.size() == 1) {
                            List<String> ListiniLista = new ArrayList<>();
                            // With one row, e.g. price 12.5, the list shows "€ 12.5" and the
                            // caption becomes "Prezzo: ".
                            ListiniLista.add("€ " + oListini.get(0).getPrezzo());
                            adapterSmall = new ClassicRecycleviewAdapter(activity, ListiniLista);
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(adapterSmall);
                            lbListini.setText("Prezzo: ");
                        } else {
                            //creo divider recycleview
                            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                                    layoutManager.getOrientation());
                            // The divider is added only in the multi-row case; the single-message
                            // cases show no separators.
                            recyclerView.addItemDecoration(dividerItemDecoration);
                            adapter = new RecyclerViewListiniAdapter(activity, oListini);
                            recyclerView.setVisibility(View.VISIBLE);
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        //il listino indicato nelle impostazioni non esiste per l'articolo
                        List<String> ListiniLista = new ArrayList<>();
                        ListiniLista.add("Listino numero " + selectedListino + " non presente per questo articolo");
                        adapterSmall = new ClassicRecycleviewAdapter(activity, ListiniLista);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(adapterSmall);
                    }
                } else {
                    List<String> ListiniLista = new ArrayList<>();
                    ListiniLista.add("Listini non presenti per questo articolo");
                    adapterSmall = new ClassicRecycleviewAdapter(activity, ListiniLista);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(adapterSmall);
                }
            }



            else {
                // An adapter with a fixed message is still attached here, but the list and its
                // caption are then hidden.
                recyclerView = findViewById(R.id.rvListini);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                layoutManager = new LinearLayoutManager(this);

                //creo divider recycleview
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                        layoutManager.getOrientation());
                recyclerView.addItemDecoration(dividerItemDecoration);
                List<String> ListiniLista = new ArrayList<>();
                ListiniLista.add("Listino non visualizzato");
                adapterSmall = new ClassicRecycleviewAdapter(activity, ListiniLista);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(adapterSmall);
                //Nascondi listino in questo caso
                lbListini.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            // The catalog path is used only when the preference and the "oImage" extra are both
            // true; otherwise the local-storage branch runs, which itself needs "oImage".
            if (sharedPreferences.getBoolean("oPrelevaDaCatalogo", false) && i.getBooleanExtra("oImage", false)) {

                // No catalog path means no image, so the caption and ImageView are removed.
                if(objart.getPercorsoImmagine() == null || objart.getPercorsoImmagine().equals("")) {
                    ((TextView) findViewById(R.id.txtImg)).setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.imgArticolo)).setVisibility(View.GONE);

                } else {
                    NSTSambaShare nstSambaShare = new NSTSambaShare(this);
                    // Nothing is assigned to imgW in this branch; Refresh is the method that sets
                    // a bitmap and makes imgW visible.
                    nstSambaShare.getFiles(objart.getPercorsoImmagine(), this);
                }
            } else {
                //region prendo immagine cellulare

                if (i.getBooleanExtra("oImage", false)) {
                    String nomeImmagine;
                    boolean foundImage = false;
                    File img = null;
                    // The file name is the article code with '.' and ',' turned into '_',
                    // apostrophes removed and spaces trimmed: "AB.12,3'X " becomes "AB_12_3X",
                    // read from BusImages/AB_12_3X.jpg.
                    String codArtPulito = objart.getCodArt();
                    if (codArtPulito.contains(".")) {
                        codArtPulito = codArtPulito.replace('.', '_');
                    }
                    if (codArtPulito.contains(",")) {
                        codArtPulito = codArtPulito.replace(',', '_');
                    }
                    if (codArtPulito.contains("'")) {
                        nomeImmagine = codArtPulito.replace("'", "");
                    } else {
                        nomeImmagine = codArtPulito;
                    }
                    nomeImmagine = nomeImmagine.trim();
                    img = new File(Environment.getExternalStorageDirectory() + "/BusImages/" + nomeImmagine + ".jpg").getAbsoluteFile();

                    String imagePath = Environment.getExternalStorageDirectory() + "/BusImages/" + nomeImmagine + ".jpg";
                    if (img != null) {
                        foundImage = true;
                    }
                    if (!foundImage) {
                        img = new File("/storage/emulated/0/BusImages/" + nomeImmagine + ".jpg").getAbsoluteFile();
                        imagePath = "/storage/emulated/0/BusImages/" + nomeImmagine + ".jpg";
                    }
                    if (img != null) {
                        foundImage = true;
                    }


                    if (foundImage) {
                        try {
                            // The screen size in pixels is the target the sampling factor is
                            // computed against.
                            Display display = getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int width = size.x;
                            int height = size.y;

                            //CALCOLO IL VALORE DA METTERE IN INSAMPLESIZE
                            float x = width, y = height;
                            // The full decode serves only to learn the image size; if the file is
                            // missing or undecodable decodeFile returns null, getWidth throws, and
                            // the catch block hides the image row.
                            Bitmap immagineIntera = BitmapFactory.decodeFile(imagePath);
                            float fattoreLarghezza = x / immagineIntera.getWidth();

                            float fattoreAltezza = y / immagineIntera.getHeight();

                            // The two screen/image ratios are averaged: a 1080x1920 screen and a
                            // 4320x7680 image give 0.25 and 0.25, so the factor is 0.25 and
                            // inSampleSize becomes 4; a factor of 0.3 gives (int) 3.33 = 3.
                            float factor = (fattoreLarghezza + fattoreAltezza) / 2;
                            int insimpsize = 1;
                            // An image no bigger than the screen on average (factor 1 or more) is
                            // decoded at full size.
                            if (factor < 1) {
                                int inverso = (int) (1 / factor);
                                insimpsize = inverso;
                            } else {
                                insimpsize = 1;
                            }

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = insimpsize;

                            // The second decode applies the sample size, producing a reduced
                            // bitmap that is set on the ImageView.
                            Bitmap mybitmap = BitmapFactory.decodeFile(imagePath, options);
                            ((ImageView) findViewById(R.id.imgArticolo)).setImageBitmap(mybitmap);

                        } catch (Exception ex) {
                            Log.e("", ex.getMessage());
                            ((TextView) findViewById(R.id.txtImg)).setVisibility(View.GONE);
                            ((ImageView) findViewById(R.id.imgArticolo)).setVisibility(View.GONE);

                        }
                    } else {
                        ((TextView) findViewById(R.id.txtImg)).setVisibility(View.GONE);
                        ((ImageView) findViewById(R.id.imgArticolo)).setVisibility(View.GONE);

                    }
                }
                else {
                    ((TextView) findViewById(R.id.txtImg)).setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.imgArticolo)).setVisibility(View.GONE);
                }

            }
        }
        //endregion
    }

    @Override
    public void onBackPressed() {
        // finish() follows the default back handling, so the screen closes on back.
        super.onBackPressed();
        finish();
    }

    /**
     * Aggiornamento grafico
     */
    public void Refresh(Bitmap img) {
        try {
            // runOnUiThread lets callers on any thread deliver the bitmap; exceptions are only
            // printed and leave the view unchanged.
            runOnUiThread(new Runnable(){
                public void run() {
                    imgW.setImageBitmap(img);
                    imgW.setVisibility(View.VISIBLE);
                    imgW.invalidate();
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
