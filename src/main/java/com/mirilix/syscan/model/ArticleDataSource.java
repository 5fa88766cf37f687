/*
 * Stores scanned article rows in the SQLite barcode table through SUSQLiteHelper and reads them
 * back as Article objects. open must run before any other call because it is the only place the
 * database field is set, and close releases the helper. The inserts build ContentValues and then
 * read the new row back by its id, while the updates match one row by bc_id. Every query selects
 * strColumns in its fixed order, and cursorToArticle reads the result by column index, so the
 * array and those index reads must change together.
 */
package com.mirilix.syscan.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mirilix.syscan.connectivity.SUSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class ArticleDataSource {
    private SQLiteDatabase database;
    private SUSQLiteHelper dbHelper;

    /**
     * The order of these names fixes the cursor indexes used in cursorToArticle, so bc_id is index
     * 0 and ar_orascan is index 24.
     */
    private String[] strColumns = {"bc_id","bc_code","bc_quant","bc_scantime","ar_descr","ar_unmis","bc_codart","ar_anno",
                                    "ar_codstag","tb_desstag","ar_codtagl","tb_destagl","bc_tagl","lsa_commeca","desc_comm",
                                    "giacenza","ar_ubicaz","bc_quantconf", "ar_geslotti","alo_lotto", "alo_lottox","alo_datscad","ar_percorso",
                                    "ar_datascan","ar_orascan"};
    private String strTable = "barcode";
    private String strId = "bc_id";



    public ArticleDataSource(Context context) {
        dbHelper = new SUSQLiteHelper(context);
    }
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    public void close() {
        dbHelper.close();
    }
    /**
     * Creates a row with both quantities set to 1 and the scan time in epoch milliseconds, then
     * returns the row as getArticleById reads it rather than the values put here.
     */
    public Article insertArticle(String barcode,String descrizione,String codiceCommessa) {
        ContentValues values = new ContentValues();
        values.put("bc_code", barcode);
        values.put("bc_quant", 1.0);
        values.put("bc_scantime",System.currentTimeMillis());
        values.put("lsa_commeca",codiceCommessa);
        values.put("desc_comm",descrizione);
        values.put("bc_quantconf",1.0);
        long insertId = database.insert(strTable,null,values);
        Article e = getArticleById(insertId);
        return e;
    }
    public Article insertArticle(Article a) {
        ContentValues values = new ContentValues();
        values.put("bc_code", a.getBarcode());
        values.put("bc_quant", a.getQuant());
        // The scan time is always the current time, not a value taken from the Article.
        values.put("bc_scantime",System.currentTimeMillis());
        values.put("ar_descr",a.getDesArt());
        values.put("bc_codart",a.getCodArt());
        values.put("ar_unmis",a.getUnMis());
        // When either the commessa code or its description is empty, both are stored empty, so a
        // row never holds only one of the two.
        if(a.getCodiceCommessa().equals("") || a.getDescrizioneCommessa().equals("")){
            values.put("lsa_commeca","");
            values.put("desc_comm", "");
        }
        else {
            values.put("lsa_commeca",a.getCodiceCommessa());
            values.put("desc_comm", a.getDescrizioneCommessa());
        }
        values.put("giacenza", a.getGiacenza());
        values.put("ar_ubicaz",a.getAr_ubicaz());
        values.put("bc_quantconf",a.getBc_quantconf());
        values.put("ar_geslotti",a.getAr_geslotto());
        values.put("alo_lotto",a.getAlo_lotto());
        values.put("alo_lottox",a.getAlo_lottox());
        values.put("alo_datscad",a.getAlo_datscad());
        values.put("ar_percorso",a.getPercorsoImmagine());
        values.put("ar_datascan",a.getDataScan());
        values.put("ar_orascan",a.getOrascan());

        long insertId = database.insert(strTable, null,values);
        Article e = getArticleById(insertId);
        return e;
    }
    /**
     * Overwrites every listed column of the row whose bc_id equals a.getId(), and returns the same
     * Article object, which is not reloaded.
     */
    public Article updateArticle(Article a) {
        ContentValues values = new ContentValues();
        values.put("bc_quant", a.getQuant());
        // The refreshed scan time is written to the row only and does not appear on the returned
        // Article.
        values.put("bc_scantime",System.currentTimeMillis());
        values.put("ar_descr",a.getDesArt());
        values.put("bc_codart",a.getCodArt());
        values.put("ar_unmis",a.getUnMis());
        values.put("bc_code", a.getBarcode());
        values.put("bc_codebusiness", a.getBarcodeBusiness());
        values.put("lsa_commeca", a.getCodiceCommessa());
        values.put("desc_comm", a.getDescrizioneCommessa());
        values.put("giacenza", a.getGiacenza());
        values.put("ar_ubicaz",a.getAr_ubicaz());
        values.put("bc_quantconf",a.getBc_quantconf());
        values.put("ar_geslotti",a.getAr_geslotto());
        values.put("alo_lotto",a.getAlo_lotto());
        values.put("alo_lottox",a.getAlo_lottox());
        values.put("alo_datscad",a.getAlo_datscad());
        values.put("ar_percorso",a.getPercorsoImmagine());
        values.put("ar_datascan",a.getDataScan());
        values.put("ar_orascan",a.getOrascan());

        database.update(strTable, values, "bc_id" + "=" + a.getId(), null);
        return a;
    }
    /**
     * Changes only bc_quant, leaving every other column and the scan time as they were.
     */
    public Article updateArticleQuant(Article a) {
        ContentValues values = new ContentValues();
        values.put("bc_quant", a.getQuant());
        database.update(strTable, values, "bc_id" + "=" + a.getId(), null);
        return a;
    }
    public Article updateArticleCommessa(Article a) {
        ContentValues values = new ContentValues();
        values.put("lsa_commeca",a.getCodiceCommessa());
        values.put("desc_comm",a.getDescrizioneCommessa());
        database.update(strTable, values, "bc_id" + "=" + a.getId(), null);
        return a;
    }
    /**
     * Marks the row as lot-managed with "S", the value ArticleListAdapter checks before it shows
     * the lot line. Unlike the other updates, it returns the row read back from the table.
     */
    public Article updateArticleLotto(Lotto lotto, long id) {
        ContentValues values = new ContentValues();
        values.put("ar_geslotti","S");
        values.put("alo_lotto",lotto.getAlo_lotto());
        values.put("alo_lottox",lotto.getAlo_lottox());
        values.put("alo_datscad",lotto.getAlo_datscad());
        database.update(strTable, values, "bc_id" + "=" + id, null);
        return getArticleById(id);
    }

    public void deleteArticle(long id) {
        System.out.println("Deleted with id: " + id);
        // Removes only the row with this bc_id, and nothing if no row has that id.
        database.delete(strTable, strId + " = " + id,null);
    }
    public void deleteAllArticles() {
        System.out.println("Deleted all");
        // A null where clause removes every row in the table.
        database.delete(strTable, null, null);
    }

    /**
     * Sorts by the stored scan date, kept as dd/MM/yyyy text and so compared year first, and then
     * the time, ascending unless descending is true.
     */
    public List<Article> getAllArticles(boolean descending) {
        List<Article> listArt = new ArrayList<Article>();
        // Builds yyyyMMdd from the dd/MM/yyyy text. Characters 7 to 10 give the year, 4 to 5 the
        // month and 1 to 2 the day, so plain text ordering follows date order.
        String strDataScan = "substr(ar_datascan,7,4)||substr(ar_datascan,4,2)||substr(ar_datascan,1,2)";
        // Rows with the same date are ordered by ar_orascan compared as text.
        String OrderBy = strDataScan + " ASC, ar_orascan ASC";
        if(descending == true){
            OrderBy = strDataScan + " DESC, ar_orascan DESC";
        }
        Cursor cursor = database.query(strTable, strColumns, null, null, null, null, OrderBy);
        // On an empty table moveToFirst fails and isAfterLast is already true, so an empty list is
        // returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Article a = cursorToArticle(cursor);
            listArt.add(a);
            cursor.moveToNext();
        }
        cursor.close();
        return listArt;
    }
    public Article getArticleById(long id) {
        // If no row has this id the cursor is empty and null is returned.
        Cursor cursor = database.query(strTable, strColumns,strId + " = " + id, null,null, null, null);
        Article a = cursor.moveToFirst() ? cursorToArticle(cursor) : null;
        cursor.close();
        return a;
    }
    /**
     * Returns only the first row matching the barcode. The match is limited to the commessa when
     * its code is non-empty, and also to alo_lotto = linea when gestloto is not "N". No match,
     * or any exception such as a null linea, yields null.
     */
    public Article getArticleStr(String barcode,String descrizione,String codiceCommessa,String gestloto,Integer linea) {
        Cursor cursor = null;
        Article a = null;
        try {
            if(gestloto.equals("N")){
                if (!codiceCommessa.equals("")){
                    // Barcode and commessa are passed as bound arguments, so their text is never
                    // part of the SQL.
                    cursor = database.query(strTable, strColumns,"bc_code = ? AND lsa_commeca = ? ", new String[]{barcode, codiceCommessa},null, null, null);
                }else {
                    cursor = database.query(strTable, strColumns, "bc_code = ? ", new String[]{barcode},null, null, null);
                }
            if (cursor.moveToFirst()) a = cursorToArticle(cursor);
            cursor.close();

            }else {
                if (!codiceCommessa.equals("")) {
                    // The linea value is placed in the SQL text as a number, and a null linea
                    // throws here, which the catch below turns into a null result.
                    cursor = database.query(strTable, strColumns, "bc_code = ? AND lsa_commeca = ?  and alo_lotto = " + linea.toString(), new String[]{barcode, codiceCommessa}, null, null, null);
                } else {
                        cursor = database.query(strTable, strColumns, "bc_code = ?  and alo_lotto = " + linea.toString(), new String[]{barcode}, null, null, null);
                }
            if (cursor.moveToFirst()) a = cursorToArticle(cursor);
            cursor.close();
            }
        }catch (Exception ex){
            ex.getMessage();
        }
        return a;
    }
    /**
     * Works like getArticleStr but matches bc_codart. When gestloto is "N", it also requires
     * ar_descr to equal descrizione. Otherwise it ignores descrizione and filters on alo_lotto =
     * linea. It returns only the first row, and null when no row matches or an exception occurs.
     */
    public Article getArticleStrCodart(String codArt,String descrizione,String codiceCommessa,String gestloto,Integer linea) {
        Cursor cursor = null;
        Article a = null;
        try {
            if(gestloto.equals("N")){
                if (!codiceCommessa.equals("")){
                    cursor = database.query(strTable, strColumns,"bc_codart = ? AND lsa_commeca = ? AND ar_descr = ? ", new String[]{codArt, codiceCommessa, descrizione},null, null, null);
                }else {
                    cursor = database.query(strTable, strColumns, "bc_codart = ? AND ar_descr = ? ", new String[]{codArt, descrizione},null, null, null);
                }
                if (cursor.moveToFirst()) a = cursorToArticle(cursor);
                cursor.close();

            }else {
                if (!codiceCommessa.equals("")) {
                    cursor = database.query(strTable, strColumns, "bc_codart = ? AND lsa_commeca = ?  and alo_lotto = " + linea.toString(), new String[]{codArt, codiceCommessa}, null, null, null);
                } else {
                    cursor = database.query(strTable, strColumns, "bc_codart = ?  and alo_lotto = " + linea.toString(), new String[]{codArt}, null, null, null);
                }
                if (cursor.moveToFirst()) a = cursorToArticle(cursor);
                cursor.close();
            }
        }catch (Exception ex){
            ex.getMessage();
        }
        return a;
    }
    /**
     * Returns the first row with this article code. No ordering is given, so if several rows share
     * the code, which one comes back is not fixed.
     */
    public Article getArticleFromCodArt(String codArt) {
        Cursor cursor = database.query(strTable, strColumns, "bc_codart = ?", new String[]{String.valueOf(codArt)},null, null, null);
        cursor.moveToFirst();
        Article a = cursorToArticle(cursor);
        cursor.close();
        return a;
    }
    /**
     * Maps one cursor row by position. Indexes 7 to 12 (ar_anno through bc_tagl) are selected but
     * not copied to the Article.
     */
    private Article cursorToArticle(Cursor cursor) {
        Article a = new Article();
        a.setId(cursor.getInt(0));
        a.setBarcode(cursor.getString(1));
        a.setQuant(cursor.getFloat(2));
        a.setScanTime(cursor.getLong(3));
        a.setDesArt(cursor.getString(4));
        a.setUnMis(cursor.getString(5));
        a.setCodArt(cursor.getString(6));
        a.setCodiceCommessa(cursor.getString(13));
        a.setDescrizioneCommessa(cursor.getString(14));
        a.setGiacenza(cursor.getString(15));
        a.setAr_ubicaz(cursor.getString(16));
        a.setBc_quantconf(cursor.getFloat(17));
        a.setAr_geslotto(cursor.getString(18));
        // alo_lotto is read as an int, so the lot is handled as a number, as the linea filter in
        // the lookups expects.
        a.setAlo_lotto(cursor.getInt(19));
        a.setAlo_lottox(cursor.getString(20));
        a.setAlo_datscad(cursor.getString(21));
        a.setPercorsoImmagine(cursor.getString(22));
        a.setDataScan(cursor.getString(23));
        a.setOrascan(cursor.getString(24));
        return a;
    }
}
