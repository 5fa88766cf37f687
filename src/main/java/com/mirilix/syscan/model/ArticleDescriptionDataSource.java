/*
 * Keeps pairs of article code and description in the artico table. Rows are added one at a time
 * and read back all at once. open must be called first, because it is what assigns the database
 * used by the other methods.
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

public class ArticleDescriptionDataSource {
    private SQLiteDatabase database;
    private SUSQLiteHelper dbHelper;

    private String[] strColumns = {"id_riga","codice","descrizione"};
    private String strTable = "artico";
    private String strId = "id_riga";

    public ArticleDescriptionDataSource(Context context) {
        dbHelper = new SUSQLiteHelper(context);
    }
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    public void close() {
        dbHelper.close();
    }
    /**
     * Only codice and descrizione are written, and id_riga is left to the table.
     */
    public void insertArticleMetadata(ArticoliPerRicercaDescrizione articolo) {
        ContentValues values = new ContentValues();
        values.put("codice", articolo.getCodice());
        values.put("descrizione", articolo.getDescrizione());
        database.insert(strTable,null,values);
    }
    public void deleteAllArticles() {
        System.out.println("Deleted all");
        database.delete(strTable, null, null);
    }
    /**
     * No order clause is given, so rows come back in whatever order SQLite returns them. An empty
     * table gives an empty list.
     */
    public List<ArticoliPerRicercaDescrizione> getAllArticlesMetadata() {
        List<ArticoliPerRicercaDescrizione> listArt = new ArrayList<ArticoliPerRicercaDescrizione>();
        Cursor cursor = database.query(strTable, strColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ArticoliPerRicercaDescrizione a = cursorToArticle(cursor);
            listArt.add(a);
            cursor.moveToNext();
        }
        cursor.close();
        return listArt;
    }

    private ArticoliPerRicercaDescrizione cursorToArticle(Cursor cursor) {
        ArticoliPerRicercaDescrizione a = new ArticoliPerRicercaDescrizione();
        // Column 0, id_riga, is selected but not copied to the result.
        a.setCodice(cursor.getString(1));
        a.setDescrizione(cursor.getString(2));
        return a;
    }
}
