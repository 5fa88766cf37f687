/*
 * Keeps the code and description pairs of table tabtpbf in SQLite and turns its rows into DatiTpbf
 * objects. open() must run first to get the writable database from SUSQLiteHelper, because every
 * delete, insert and query goes through that field, and close() closes the helper. Writes go
 * through insertDatiTpbf and reads through cursorToDatiTpbf, both keyed to the index order of
 * strColumns.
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

public class DatiTpbfDatasource {
 
  // Database fields
  private SQLiteDatabase database;
  private SUSQLiteHelper dbHelper;
  private String[] strColumns = { "tb_codtpbf", "tb_destpbf" };
  private String strTable = "tabtpbf";
  private String strId = "tb_codtpbf";

  public DatiTpbfDatasource(Context context) {
    dbHelper = new SUSQLiteHelper(context);
  }

  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
    dbHelper.close();
  }

  public void delete() {
    database.delete(strTable, null, null);
  }

  public void delete(Integer id) {
    database.delete(strTable, strId + " = " + id + " ", null);
  }
  
  /**
   * Hands each element to insertDatiTpbf, so the batch insert and the single insert always write
   * the same columns.
   */
  public void insertListaDatiTpbf(List<DatiTpbf> lstDatiTpbf){
	  for(int i=0; i<lstDatiTpbf.size(); i++){
		  DatiTpbf oTpbf = lstDatiTpbf.get(i);
		  insertDatiTpbf(oTpbf);
	  }
  }
  
  public void insertDatiTpbf(DatiTpbf oTpbf){
	    ContentValues values = new ContentValues();
	    values.put(strColumns[0], oTpbf.getCodTpbf());
	    values.put(strColumns[1], oTpbf.getDesTpbf());
	    database.insert(strTable, null, values);
		  
  }
  
  public List<DatiTpbf> getListaDatiTpbf(){
	  List<DatiTpbf> lstTpbf = new ArrayList<>();
	  Cursor cursor = database.query(strTable, strColumns, "", null, null, null, null);
	  cursor.moveToFirst();
	  while (!cursor.isAfterLast()) {
		  DatiTpbf oTpbf = cursorToDatiTpbf(cursor);
		  lstTpbf.add(oTpbf);
		  cursor.moveToNext();
	  }
	    // Make sure to close the cursor
	  cursor.close();
	  return lstTpbf;
  }
  
  /**
   * Falls back to a new DatiTpbf with code 0 and an empty description when no row matches. With
   * several matches, the last one read wins.
   */
  public DatiTpbf getDatiTpbf(Integer id){
	  Cursor cursor = database.query(strTable, strColumns, strId + " = " + id, null, null, null, null);
	  cursor.moveToFirst();
	  DatiTpbf oTpbf = new DatiTpbf();
	  while (!cursor.isAfterLast()) {
		  oTpbf = cursorToDatiTpbf(cursor);
		  cursor.moveToNext();
	  }
	  // Make sure to close the cursor
	  cursor.close();
	  return oTpbf;
  }

  /**
   * Index 0 is tb_codtpbf and index 1 is tb_destpbf, matching strColumns.
   */
  private DatiTpbf cursorToDatiTpbf(Cursor cursor) {
	 DatiTpbf  oTpbf = new DatiTpbf();
	 oTpbf.setCodTpbf(cursor.getInt(0));
	 oTpbf.setDesTpbf(cursor.getString(1));    
   return oTpbf;
  }
 
}
