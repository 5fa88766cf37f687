/*
 * Stores article price rows in table listini and reads them back as Listino objects. After
 * construction, open() fetches the writable database from SUSQLiteHelper and must come before
 * every other method, and close() closes the helper. Rows are written by insertListini and
 * selected by article code, optionally narrowed to one list name, with parameters bound rather
 * than concatenated.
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

public class ListinoDataSource {
 
	// Database fields
	private SQLiteDatabase database;
	private SUSQLiteHelper dbHelper;
	private String[] strColumns = { "id_riga",
			"lc_codart",
			"lc_listino",
			"lc_prezzo",
			"lc_datagg",
			"lc_datscad"};
  	private String strTable = "listini";
  	private String strId = "id_riga";

  	public ListinoDataSource(Context context) {
  		dbHelper = new SUSQLiteHelper(context);
  	}

  	public void open() throws SQLException {
  		database = dbHelper.getWritableDatabase();
  	}

  	public void close() {
  		dbHelper.close();
  	}

  	// delete all Table
  	public void delete() {
    	database.delete(strTable, null, null);
  	}

  	// delete the rows of a given article code
  	public void delete(String codArt) {
    	// codArt is bound as an argument, so it is passed as a value and not parsed as SQL text.
    	database.delete(strTable, "lc_codart = ? ", new String[] { String.valueOf(codArt) });
  	}

  	// insert many items
  	public void insertListini(List<Listino> cList){
  		// id_riga (index 0) is never put, so each inserted row gets whatever value the table
  		// definition gives that column.
  		for (int i=0;i<cList.size();i++){
  			ContentValues values = new ContentValues();
  			values.put(strColumns[1], cList.get(i).getCod_art());
  			values.put(strColumns[2], cList.get(i).getNomeListino());
  			values.put(strColumns[3], cList.get(i).getPrezzo());
  			values.put(strColumns[4], cList.get(i).getDataAgg());
  			values.put(strColumns[5], cList.get(i).getDataScad());
  			database.insert(strTable, null, values);
  		}
  	}

  	public List<Listino> getListini(String CodArt, String NomeListino){
		List<Listino> lListini = new ArrayList<Listino>();
		Cursor cursor;
		// The list name "0" selects every list of the article. Any other value also requires
		// lc_listino to equal it.
		if (NomeListino.equals("0"))
		{
			cursor = database.query(strTable, strColumns, "lc_codart = ? ",
					new String[] { String.valueOf(CodArt) }, null, null, null);
		}
		else
		{			
			cursor = database.query(strTable, strColumns, 
					"lc_codart = ? and lc_listino = ? ",
					new String[] { String.valueOf(CodArt), NomeListino }, null, null, null);
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Listino listino = cursorToListino(cursor);
			lListini.add(listino);
			cursor.moveToNext();
		}
	    // Make sure to close the cursor
		cursor.close();
		return lListini;
	}
  
	/**
	 * Column 0, id_riga, is read by the query but not copied, since Listino has no field for it.
	 */
	private Listino cursorToListino(Cursor cursor) {
		Listino listino = new Listino();
		listino.setCod_art(cursor.getString(1));
		listino.setNomeListino(cursor.getString(2));
		listino.setPrezzo(cursor.getString(3));
		listino.setDataAgg(cursor.getString(4));
		listino.setDataScad(cursor.getString(5));
		return listino;
	}

}
