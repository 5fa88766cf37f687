/*
 * Defines the tables of the app's SQLite file syscan.db and brings older files up to schema
 * version 12 through Android's SQLiteOpenHelper. The helper calls onCreate when the file has no
 * schema yet, which builds all seven tables in their current form. When the stored version is
 * lower than 12, it calls onUpgrade instead, which replays the changes from the stored version
 * onward. A new column or table therefore has to be written both into onCreate and into a new
 * upgrade case, or new and upgraded installs end up with different layouts. Callers reach the data
 * through the inherited getWritableDatabase or getReadableDatabase, which open the file and run
 * these callbacks first.
 */
package com.mirilix.syscan.connectivity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Classe di gestione del DataBase
 */
public class SUSQLiteHelper extends SQLiteOpenHelper
{
    /** Versione del database */
    private static final int IDatabaseVersion = 12;
    /** Nome del database */
    private static final String strDatabaseName = "syscan.db";

    /**
     * Costruttore della classe
     * @param context
     */
    public SUSQLiteHelper (Context context)
    {
        // Passes the file name and version 12 to SQLiteOpenHelper, and null selects the default
        // cursor factory. Nothing is opened here: on the first getWritableDatabase or
        // getReadableDatabase the helper compares the stored user_version with 12 and then runs
        // onCreate or onUpgrade. Raising IDatabaseVersion is what makes existing installs go
        // through onUpgrade.
        super (context, strDatabaseName, null, IDatabaseVersion);
    }

    /** Metodo per la creazione di un database */
    @Override
    public void onCreate (SQLiteDatabase database)
    {
        // The helper runs this method inside a transaction and writes version 12 only after it
        // returns, so an exception from any execSQL below leaves no partial schema and the next
        // open tries again.
        Log.w (SUSQLiteHelper.class.getName (), "Creating database version: " + IDatabaseVersion);

        // crea la tabella di attivazione
        String strSQL = "create table IF NOT EXISTS attivazione (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "ragsoc VARCHAR(50), " +
                        "pariva VARCHAR (50), " +
                        "cod_att VARCHAR (50)," +
                        "flag VARCHAR(1)," +
                        "data DATETIME);";
        // AUTOINCREMENT makes SQLite keep the highest id in sqlite_sequence, so ids of deleted
        // rows are never handed out again. SQLite does not enforce VARCHAR lengths: these columns
        // get TEXT affinity and accept longer strings.
        database.execSQL (strSQL);

        //crea la tabella per i barcode
        strSQL = "create table IF NOT EXISTS barcode (bc_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                 "bc_code VARCHAR (50), " +
                 "bc_codebusiness VARCHAR (50), " +
                 "bc_quant DECIMAL (10,3), " +
                 "ar_descr VARCHAR(255)," +
                 "ar_unmis VARCHAR(50)," +
                 "bc_codart VARCHAR(50)," +
                 "bc_scantime INTEGER," +
                 "ar_anno NUMERIC," +
                 "ar_codstag NUMERIC," +
                 "tb_desstag VARCHAR(30)," +
                 "ar_codtagl NUMERIC," +
                 "tb_destagl VARCHAR(30)," +
                 "bc_tagl VARCHAR(5)," +
                 "xx_tcindtagl NUMERIC," +
                 "lsa_commeca VARCHAR(10)," +
                 "desc_comm VARCHAR(40)," +
                 "giacenza VARCHAR(20), " +
                 "ar_ubicaz VARCHAR(250)," +
                 "bc_quantconf DECIMAL (10,3)," +
                 "ar_geslotti VARCHAR(1)," +
                 "alo_lotto INTEGER," +
                 "alo_lottox VARCHAR(100)," +
                 "alo_datscad VARCHAR(50)," +
                 "ar_percorso VARCHAR(250)," +
                 "ar_datascan datime," +
                 "ar_orascan VARCHAR(25));";
        // These 27 columns, in this order, are the 20 that the drop-and-recreate cases build plus
        // the seven that cases 9 and 10 append, so a created file and an upgraded one have the
        // same barcode layout.
        database.execSQL (strSQL);

        //crea la tabella degli articoli
        strSQL = "create table IF NOT EXISTS artico (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                 "codice VARCHAR(20), " +
                 "descrizione VARCHAR (50) );";
        // IF NOT EXISTS on every statement lets the method run against a file that already holds
        // some of these tables, skipping them and leaving their rows and columns as they are.
        database.execSQL (strSQL);
        
        //crea la tabella di listini barcode
        strSQL = "create table IF NOT EXISTS listini (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                 "lc_codart VARCHAR(20), " +
                 "lc_listino VARCHAR(50), " +
                 "lc_prezzo VARCHAR(30), " +
                 "lc_datagg VARCHAR(50), " +
                 "lc_datscad VARCHAR(50));";
        // Every listini column, lc_prezzo included, has TEXT affinity, so SQL comparisons and
        // ORDER BY treat prices as strings: for example '10' sorts before '9'.
        database.execSQL (strSQL);
        
        //crea la tabella di operatori
        strSQL = "create table IF NOT EXISTS operat (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                 "codOperat INTEGER, " +
                 "desOperat VARCHAR (20), " +
                 "nomeOperat VARCHAR(255) );";
        // codOperat is a separate INTEGER column with no UNIQUE constraint, so two rows may share
        // the same operator code; only id_riga is unique.
        database.execSQL (strSQL);
        
        //crea la tabella di tabhhop
        strSQL = "create table IF NOT EXISTS tabhhop (tb_codhhop INTEGER, " +
                 "tb_deshhop VARCHAR (255), " +
                 "tb_hhtipo VARCHAR (5) );";
        // tabhhop declares no primary key, so each row has only SQLite's implicit rowid and
        // nothing stops duplicate tb_codhhop values.
        database.execSQL (strSQL);

        //crea la tabella di tabtpbf
        strSQL = "create table IF NOT EXISTS tabtpbf (tb_codtpbf INTEGER, " +
                "tb_destpbf VARCHAR (255) );";
        // tabtpbf is the table added by upgrade case 11, and like tabhhop it has no primary key.
        database.execSQL (strSQL);
    }

    /**
     * Metodo che fa l'upgrade del database
     */
    @Override
    public void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // Tables are dropped only in cases 5 to 8. The attivazione and artico tables are never
        // dropped on any path, so their rows survive every upgrade.
        Log.w (SUSQLiteHelper.class.getName (), "Upgrading database from version " + oldVersion +
               " to " + newVersion + ", which will destroy all old data");
        
        // Declared once before the switch because all cases share one block scope, so a
        // declaration inside one case would clash with the same name in another.
        String strSQL;
        
        // The switch looks only at oldVersion; newVersion is never read. Each case runs into the
        // next, so a file of any older version receives every later column and table in order. A
        // case for version 12 belongs after 11, with the break moved below it.
        switch (oldVersion)
        {
            // Case 1 gives attivazione its id_riga column and creates barcode with its first 17
            // columns, ending at desc_comm, which cases 2 and 4 then extend.
            case 1:
                // SQLite adds no PRIMARY KEY column; the rows keep their own rowid.
                database.execSQL ("ALTER TABLE attivazione ADD COLUMN id_riga INTEGER");
                
                // If barcode already exists, IF NOT EXISTS skips this statement and the old table
                // keeps whatever columns it has.
                strSQL = "create table IF NOT EXISTS barcode (bc_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                         "bc_code VARCHAR (50), " +
                         "bc_codebusiness VARCHAR (50), " +
                         "bc_quant DECIMAL (10,3), " +
                         "ar_descr VARCHAR(255)," +
                         "ar_unmis VARCHAR(50)," +
                         "bc_codart VARCHAR(50)," +
                         "bc_scantime INTEGER," +
                         "ar_anno NUMERIC," +
                         "ar_codstag NUMERIC," +
                         "tb_desstag VARCHAR(30)," +
                         "ar_codtagl NUMERIC," +
                         "tb_destagl VARCHAR(30)," +
                         "bc_tagl VARCHAR(5)," +
                         "xx_tcindtagl NUMERIC," +
                         "lsa_commeca VARCHAR(10)," +
                         "desc_comm VARCHAR(40));";
                database.execSQL (strSQL);
                
            // ALTER TABLE ADD COLUMN throws an SQLiteException if the table is missing or already
            // has the column. The exception aborts the helper's upgrade transaction, undoing every
            // earlier case, so the stored version stays at oldVersion.
            case 2:
                database.execSQL ("ALTER TABLE barcode ADD column giacenza VARCHAR(20)");
                
            // artico is created here and is never dropped later, unlike the tables rebuilt in
            // cases 5 to 8.
            case 3:
                //crea la tabella degli articoli
                strSQL = "create table IF NOT EXISTS artico (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                		         "codice VARCHAR(20), " +
                		         "descrizione VARCHAR (50) );";
                database.execSQL (strSQL);

            case 4:
                // For a file at version 4 or lower, this column lives only briefly: case 5 right
                // below drops barcode and rebuilds it with ar_ubicaz already in the definition.
                database.execSQL ("ALTER TABLE barcode ADD column ar_ubicaz VARCHAR(250)");
                //crea la tabella di listini barcode
                strSQL = "create table IF NOT EXISTS listini (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                         "lc_codart VARCHAR(20), " +
                         "lc_listino VARCHAR(50), " +
                         "lc_prezzo VARCHAR(30), " +
                         "lc_datagg VARCHAR(50), " +
                         "lc_datscad VARCHAR(50));";
                database.execSQL (strSQL);
                
            // ricrea le tabelle e prosegue con il caso successivo
            case 5:
            	// Case 5 discards barcode, listini, operat and tabhhop together with all their
            	// rows, then rebuilds them. IF EXISTS lets the drops run even on a file where a
            	// table, such as operat before version 5, was never created.
            	database.execSQL ("DROP TABLE IF EXISTS barcode");
            	database.execSQL ("DROP TABLE IF EXISTS listini");
            	database.execSQL ("DROP TABLE IF EXISTS operat");
            	database.execSQL ("DROP TABLE IF EXISTS tabhhop");
            	
            	//crea la tabella per i barcode
                strSQL = "create table IF NOT EXISTS barcode (bc_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                         "bc_code VARCHAR (50), " +
                         "bc_codebusiness VARCHAR (50), " +
                         "bc_quant DECIMAL (10,3), " +
                         "ar_descr VARCHAR(255)," +
                         "ar_unmis VARCHAR(50)," +
                         "bc_codart VARCHAR(50)," +
                         "bc_scantime INTEGER," +
                         "ar_anno NUMERIC," +
                         "ar_codstag NUMERIC," +
                         "tb_desstag VARCHAR(30)," +
                         "ar_codtagl NUMERIC," +
                         "tb_destagl VARCHAR(30)," +
                         "bc_tagl VARCHAR(5)," +
                         "xx_tcindtagl NUMERIC," +
                         "lsa_commeca VARCHAR(10)," +
                         "desc_comm VARCHAR(40)," +
                         "giacenza VARCHAR(20), " +
                         "ar_ubicaz VARCHAR(250)," +
                         "bc_quantconf DECIMAL (10,3));";
                // After this statement barcode has 20 columns, ending with bc_quantconf. Cases 9
                // and 10 append the remaining seven.
                database.execSQL (strSQL);
                
                //crea la tabella di listini barcode
                strSQL = "create table IF NOT EXISTS listini (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                         "lc_codart VARCHAR(20), " +
                         "lc_listino VARCHAR(50), " +
                         "lc_prezzo VARCHAR(30), " +
                         "lc_datagg VARCHAR(50), " +
                         "lc_datscad VARCHAR(50));";
                // listini is rebuilt with exactly the columns it had when case 4 first created it,
                // so this step only clears its rows.
                database.execSQL (strSQL);
                
                //crea la tabella di operatori
                strSQL = "create table IF NOT EXISTS operat (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                 		     "codOperat INTEGER, " +
                		     "desOperat VARCHAR (20), " +
                		     "nomeOperat VARCHAR(255) );";
                // For files older than version 5 this is the first time operat exists, since no
                // earlier case creates it.
                database.execSQL (strSQL);
                
                //crea la tabella di tabhhop
                strSQL = "create table IF NOT EXISTS tabhhop (tb_codhhop INTEGER, " +
            		         "tb_deshhop VARCHAR (255), " +
           		             "tb_hhtipo VARCHAR (5) );";
                 // tabhhop also first appears here for older files; cases 6 to 8 rebuild it again
                 // with the same definition.
                 database.execSQL (strSQL);
                
            // Case 6 repeats case 5 statement for statement. Because of fall-through, a file at
            // version 5 runs four identical drop-and-rebuild rounds (cases 5, 6, 7 and 8), and one
            // at version 6 runs three. The end state is the same as after a single round.
            case 6:
            	// Each round empties the four tables again, so any file below version 9 reaches
            	// case 9 with empty barcode, listini, operat and tabhhop tables.
            	database.execSQL ("DROP TABLE IF EXISTS barcode");
            	database.execSQL ("DROP TABLE IF EXISTS listini");
            	database.execSQL ("DROP TABLE IF EXISTS operat");
            	database.execSQL ("DROP TABLE IF EXISTS tabhhop");
            	
            	//crea la tabella per i barcode
                strSQL = "create table IF NOT EXISTS barcode (bc_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                         "bc_code VARCHAR (50), " +
                         "bc_codebusiness VARCHAR (50), " +
                         "bc_quant DECIMAL (10,3), " +
                         "ar_descr VARCHAR(255)," +
                         "ar_unmis VARCHAR(50)," +
                         "bc_codart VARCHAR(50)," +
                         "bc_scantime INTEGER," +
                         "ar_anno NUMERIC," +
                         "ar_codstag NUMERIC," +
                         "tb_desstag VARCHAR(30)," +
                         "ar_codtagl NUMERIC," +
                         "tb_destagl VARCHAR(30)," +
                         "bc_tagl VARCHAR(5)," +
                         "xx_tcindtagl NUMERIC," +
                         "lsa_commeca VARCHAR(10)," +
                         "desc_comm VARCHAR(40)," +
                         "giacenza VARCHAR(20), " +
                         "ar_ubicaz VARCHAR(250)," +
                         "bc_quantconf DECIMAL (10,3));";
                // Same 20-column barcode definition as in case 5.
                database.execSQL (strSQL);
                
                //crea la tabella di listini barcode
                strSQL = "create table IF NOT EXISTS listini (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                         "lc_codart VARCHAR(20), " +
                         "lc_listino VARCHAR(50), " +
                         "lc_prezzo VARCHAR(30), " +
                         "lc_datagg VARCHAR(50), " +
                         "lc_datscad VARCHAR(50));";
                database.execSQL (strSQL);
                
                //crea la tabella di operatori
                strSQL = "create table IF NOT EXISTS operat (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                 		     "codOperat INTEGER, " +
                		     "desOperat VARCHAR (20), " +
                		     "nomeOperat VARCHAR(255) );";
                database.execSQL (strSQL);
                
                //crea la tabella di tabhhop
                strSQL = "create table IF NOT EXISTS tabhhop (tb_codhhop INTEGER, " +
            		         "tb_deshhop VARCHAR (255), " +
           		             "tb_hhtipo VARCHAR (5) );";
                 database.execSQL (strSQL);
            
            // Case 7 is the same drop-and-rebuild round as cases 5 and 6.
            case 7:
            	// Files stored at version 7 enter here and still lose the rows of all four tables.
            	database.execSQL ("DROP TABLE IF EXISTS barcode");
            	database.execSQL ("DROP TABLE IF EXISTS listini");
            	database.execSQL ("DROP TABLE IF EXISTS operat");
            	database.execSQL ("DROP TABLE IF EXISTS tabhhop");
            	
            	//crea la tabella per i barcode
                strSQL = "create table IF NOT EXISTS barcode (bc_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                         "bc_code VARCHAR (50), " +
                         "bc_codebusiness VARCHAR (50), " +
                         "bc_quant DECIMAL (10,3), " +
                         "ar_descr VARCHAR(255)," +
                         "ar_unmis VARCHAR(50)," +
                         "bc_codart VARCHAR(50)," +
                         "bc_scantime INTEGER," +
                         "ar_anno NUMERIC," +
                         "ar_codstag NUMERIC," +
                         "tb_desstag VARCHAR(30)," +
                         "ar_codtagl NUMERIC," +
                         "tb_destagl VARCHAR(30)," +
                         "bc_tagl VARCHAR(5)," +
                         "xx_tcindtagl NUMERIC," +
                         "lsa_commeca VARCHAR(10)," +
                         "desc_comm VARCHAR(40)," +
                         "giacenza VARCHAR(20), " +
                         "ar_ubicaz VARCHAR(250)," +
                         "bc_quantconf DECIMAL (10,3));";
                database.execSQL (strSQL);
                
                //crea la tabella di listini barcode
                strSQL = "create table IF NOT EXISTS listini (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                         "lc_codart VARCHAR(20), " +
                         "lc_listino VARCHAR(50), " +
                         "lc_prezzo VARCHAR(30), " +
                         "lc_datagg VARCHAR(50), " +
                         "lc_datscad VARCHAR(50));";
                database.execSQL (strSQL);
                
                //crea la tabella di operatori
                strSQL = "create table IF NOT EXISTS operat (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                 		     "codOperat INTEGER, " +
                		     "desOperat VARCHAR (20), " +
                		     "nomeOperat VARCHAR(255) );";
                database.execSQL (strSQL);
                
                //crea la tabella di tabhhop
                strSQL = "create table IF NOT EXISTS tabhhop (tb_codhhop INTEGER, " +
            		         "tb_deshhop VARCHAR (255), " +
           		             "tb_hhtipo VARCHAR (5) );";
                 database.execSQL (strSQL);
                 
            // Case 8 is the last drop-and-rebuild round. A file at version 8 loses the rows of
            // these four tables, while a file at version 9 or later skips these statements and
            // keeps them.
            case 8:
            	database.execSQL ("DROP TABLE IF EXISTS barcode");
            	database.execSQL ("DROP TABLE IF EXISTS listini");
            	database.execSQL ("DROP TABLE IF EXISTS operat");
            	database.execSQL ("DROP TABLE IF EXISTS tabhhop");
            	
            	//crea la tabella per i barcode
                strSQL = "create table IF NOT EXISTS barcode (bc_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                         "bc_code VARCHAR (50), " +
                         "bc_codebusiness VARCHAR (50), " +
                         "bc_quant DECIMAL (10,3), " +
                         "ar_descr VARCHAR(255)," +
                         "ar_unmis VARCHAR(50)," +
                         "bc_codart VARCHAR(50)," +
                         "bc_scantime INTEGER," +
                         "ar_anno NUMERIC," +
                         "ar_codstag NUMERIC," +
                         "tb_desstag VARCHAR(30)," +
                         "ar_codtagl NUMERIC," +
                         "tb_destagl VARCHAR(30)," +
                         "bc_tagl VARCHAR(5)," +
                         "xx_tcindtagl NUMERIC," +
                         "lsa_commeca VARCHAR(10)," +
                         "desc_comm VARCHAR(40)," +
                         "giacenza VARCHAR(20), " +
                         "ar_ubicaz VARCHAR(250)," +
                         "bc_quantconf DECIMAL (10,3));";
                database.execSQL (strSQL);
                
                //crea la tabella di listini barcode
                strSQL = "create table IF NOT EXISTS listini (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                         "lc_codart VARCHAR(20), " +
                         "lc_listino VARCHAR(50), " +
                         "lc_prezzo VARCHAR(30), " +
                         "lc_datagg VARCHAR(50), " +
                         "lc_datscad VARCHAR(50));";
                database.execSQL (strSQL);
                
                //crea la tabella di operatori
                strSQL = "create table IF NOT EXISTS operat (id_riga INTEGER PRIMARY KEY AUTOINCREMENT, " +
                 		     "codOperat INTEGER, " +
                		     "desOperat VARCHAR (20), " +
                		     "nomeOperat VARCHAR(255) );";
                database.execSQL (strSQL);
                
                //crea la tabella di tabhhop
                strSQL = "create table IF NOT EXISTS tabhhop (tb_codhhop INTEGER, " +
            		         "tb_deshhop VARCHAR (255), " +
           		             "tb_hhtipo VARCHAR (5) );";
                 database.execSQL (strSQL);
            	
            // From here on, cases only add columns or tables, so existing rows are kept. Worked
            // example for a file at version 9: barcode has 20 columns, gains three here to reach
            // 23, then four in case 10 to reach 27, the same count and order as in onCreate.
            case 9:
            	database.execSQL ("ALTER TABLE barcode ADD COLUMN ar_geslotti VARCHAR(1)");
            	database.execSQL ("ALTER TABLE barcode ADD COLUMN alo_lotto INTEGER");
            	database.execSQL ("ALTER TABLE barcode ADD COLUMN alo_lottox VARCHAR(100)");
            	// onCreate already defines data on attivazione, so this statement succeeds only on
            	// files whose attivazione table lacks the column.
            	database.execSQL ("ALTER TABLE attivazione ADD COLUMN data DATETIME");
            case 10:
            	// The four columns added in case 10 are the last four of the onCreate barcode
            	// definition, in the same order.
            	database.execSQL ("ALTER TABLE barcode ADD COLUMN alo_datscad VARCHAR(50)");
            	database.execSQL ("ALTER TABLE barcode ADD COLUMN ar_percorso VARCHAR(250)");
            	database.execSQL ("ALTER TABLE barcode ADD COLUMN ar_datascan datetime");
            	database.execSQL ("ALTER TABLE barcode ADD COLUMN ar_orascan VARCHAR(25)");
            // A file at version 11 runs only this case, which adds the one table that version 12
            // introduced.
            case 11:
            	//crea la tabella di tabtpbf
                strSQL = "create table IF NOT EXISTS tabtpbf (tb_codtpbf INTEGER, " +
        		         "tb_destpbf VARCHAR (255) );"; 
                database.execSQL (strSQL);
                // Ends the fall-through. After onUpgrade returns, the helper records version 12 in
                // the file.
                break;
            // Any oldVersion outside 1 to 11 leaves the schema as it is, yet the helper still
            // records version 12 once the method returns.
            default:
                break;
        }        
    }
}
