/*
 * Stores and reads operator rows in the SQLite table operat, converting them to and from
 * DatiOperatore objects. Call open before any delete, insert or query, since they all use the
 * handle open assigns, and call close when done. Bulk insert numbers operators by list position,
 * and the code lookup and code delete select by that number.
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

public class OperatoriDataSource {


    private SQLiteDatabase database;

    private SUSQLiteHelper dbHelper;
    /**
     * The first entry holds two column names in one string, so queries return id_riga, codOperat,
     * desOperat and nomeOperat at cursor indices 0 to 3, which cursorToDatiOperatore relies on.
     */
    private String[] strColumns = { "id_riga, codOperat" ,
            "desOperat", "nomeOperat"};
    private String strTable = "operat";
    private String strId = "id_riga";

    public OperatoriDataSource(Context context) {
        dbHelper = new SUSQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void delete() {
        // A null where clause removes every row.
        database.delete(strTable, null, null);
    }

    public void delete(Integer codOperat) {
        database.delete(strTable,"codOperat = " + codOperat + " ",null);
    }

    public void insertListaOperatori(List<DatiOperatore> listaOperatori) {


        // Codes come from list position, not from the objects: three operators get codes 0, 1 and
        // 2.
        Integer codOperat = 0;

        for (DatiOperatore datop : listaOperatori) {

            ContentValues contentValues = new ContentValues();
            contentValues.put("codOperat", codOperat);
            contentValues.put("desOperat",datop.getOperatore());
            contentValues.put("nomeOperat",datop.getNomeCompleto());

            database.insert(strTable, null, contentValues);
            codOperat = codOperat + 1;

        }

    }

    public void insertOperatore(DatiOperatore datiOperatore){

        ContentValues contentValues = new ContentValues();

        // No codOperat is put here, unlike insertListaOperatori.
        contentValues.put("desOperat", datiOperatore.getOperatore());
        contentValues.put("nomeOperat", datiOperatore.getNomeCompleto());

        database.insert(strTable, null, contentValues);


    }



    public List<DatiOperatore> getListaOperatori() {

        List<DatiOperatore> operatoriList = new ArrayList<DatiOperatore>();

        Cursor cursor = database.query(strTable,
                strColumns, "", null, null, null, null);

        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DatiOperatore datiOperatore = cursorToDatiOperatore(cursor);
            operatoriList.add(datiOperatore);
            cursor.moveToNext();
        }
        // assicuriamo la chiusura del cursore
        cursor.close();
        return operatoriList;

    }

    public DatiOperatore getOperatore(Integer codOperat) {

        DatiOperatore datOp = new DatiOperatore();



        Cursor cursor = database.query(strTable,
                strColumns, "codOperat = " + codOperat , null, null, null, null);

        // If several rows share the code the last one wins; if none match, the empty DatiOperatore
        // created above is returned instead of null.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            datOp = cursorToDatiOperatore(cursor);
            cursor.moveToNext();
        }
        // assicuriamo la chiusura del cursore
        cursor.close();
        return datOp;

    }

    private DatiOperatore cursorToDatiOperatore(Cursor cursor) {
        DatiOperatore datOp = new DatiOperatore();
        // Index 0, id_riga, is not read.
        datOp.setCodOper(cursor.getInt(1));
        datOp.setOperatore(cursor.getString(2));
        datOp.setNomeCompleto(cursor.getString(3));
        return datOp;
    }

}
