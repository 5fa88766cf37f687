/*
 * Stores and reads document entries in the SQLite table tabhhop, mapping each row's code, label
 * and type columns to a DatiDocumento. A caller builds it with a Context, calls open() to get the
 * writable database from SUSQLiteHelper, then uses the delete, insert and query methods, and
 * finally close(). Every data method goes through the database field, so it must follow open().
 * strColumns fixes the column order that both the inserts and cursorToDatiDocumento rely on.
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

public class DatiDocumentoDatasource {
 
  // Database fields
  private SQLiteDatabase database;
  private SUSQLiteHelper dbHelper;
  /**
   * Column order is positional: index 0 is the integer code, 1 the label and 2 the type, and
   * cursorToDatiDocumento reads them back by these same indexes.
   */
  private String[] strColumns = { "tb_codhhop", "tb_deshhop", "tb_hhtipo" };
  private String strTable = "tabhhop";
  private String strId = "tb_codhhop";

  public DatiDocumentoDatasource(Context context) {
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
    // The id is concatenated into the WHERE text, so a null id yields "tb_codhhop = null ", which
    // SQL never matches, and nothing is deleted.
    database.delete(strTable, strId + " = " + id + " ", null);
  }
  
  /**
   * Writes one row per element, in list order, with the same column mapping as insertDocumento.
   */
  public void insertListaDocumenti(List<DatiDocumento> lstDocumenti){
	  for(int i=0; i<lstDocumenti.size(); i++){
		    ContentValues values = new ContentValues();
		    values.put(strColumns[0], lstDocumenti.get(i).getID());
		    values.put(strColumns[1], lstDocumenti.get(i).getNomepulsante());
		    values.put(strColumns[2], lstDocumenti.get(i).getTipoDiDocumento());
		    database.insert(strTable, null, values);
	  }
  }
  
  public void insertDocumento(DatiDocumento oDocumento){
	    ContentValues values = new ContentValues();
	    values.put(strColumns[0], oDocumento.getID());
	    values.put(strColumns[1], oDocumento.getNomepulsante());
	    values.put(strColumns[2], oDocumento.getTipoDiDocumento());
	    database.insert(strTable, null, values);
  }
  
  
  public List<DatiDocumento> getListaDocumenti(){
	  List<DatiDocumento> lstDocumenti = new ArrayList<>();
	  Cursor cursor = database.query(strTable, strColumns, "", null, null, null, null);
	  cursor.moveToFirst();
	  while (!cursor.isAfterLast()) {
		  DatiDocumento oDocumento = cursorToDatiDocumento(cursor);
		  lstDocumenti.add(oDocumento);
		  cursor.moveToNext();
	  }
	    // Make sure to close the cursor
	  cursor.close();
	  return lstDocumenti;
  }
  
  /**
   * Returns an empty DatiDocumento when no row has this code. If several rows share it, the loop
   * keeps overwriting, and the last row read is returned.
   */
  public DatiDocumento getDocumento(Integer id){
	  Cursor cursor = database.query(strTable, strColumns, strId + " = " + id, null, null, null, null);
	  cursor.moveToFirst();
	  DatiDocumento oDocumento = new DatiDocumento();
	  while (!cursor.isAfterLast()) {
		  oDocumento = cursorToDatiDocumento(cursor);
		  cursor.moveToNext();
	  }
	  // Make sure to close the cursor
	  cursor.close();
	  return oDocumento;
  }

  private DatiDocumento cursorToDatiDocumento(Cursor cursor) {
	 DatiDocumento oDocumento = new DatiDocumento();
	 oDocumento.setID(cursor.getInt(0));
	 oDocumento.setNomepulsante(cursor.getString(1));    
	 oDocumento.setTipoDiDocumento(cursor.getString(2));
  return oDocumento;
  }
 
}
