/*
 * Holds one working session's choices: warehouse code, document, job order and operator, as public
 * fields with plain getters and setters. SYScan keeps one instance, and Autenticazione stores the
 * chosen operator in it.
 */
package com.mirilix.syscan;

import com.mirilix.syscan.model.Commessa;
import com.mirilix.syscan.model.DatiDocumento;
import com.mirilix.syscan.model.DatiOperatore;

/**
 * Dati selezionati durante la sessione: magazzino, documento, commessa e operatore.
 */
public class DatiSelezionati {
    /**
     * Starts at -1 until setCodMagaz is called.
     */
    public Integer codMagaz = -1;

    //region Documenti
    public DatiDocumento datiDocumento = new DatiDocumento();
    //endregion

    //region Commessa
    public Commessa commessa = new Commessa();
    //endregion

    //region Operatori
    public DatiOperatore datiOperatore = new DatiOperatore();
    //endregion

    public DatiSelezionati(){
    }

    // region metodi
    public Integer getCodMagaz(){
        return this.codMagaz;
    }
    public void setCodMagaz(Integer codmagaz) {
        this.codMagaz = codmagaz;
    }
    public DatiDocumento getDatiDocumento(){
        return this.datiDocumento;
    }
    public void setDatiDocumento(DatiDocumento datiDocumento) {
        this.datiDocumento = datiDocumento;
    }
    public Commessa getCommessa(){
        return this.commessa;
    }
    public void setCommessa(Commessa commessa) {
        this.commessa = commessa;
    }
    public DatiOperatore getDatiOperatore(){
        return this.datiOperatore;
    }
    public void setDatiOperatore(DatiOperatore datioperatore) {
        this.datiOperatore = datioperatore;
    }

    //endregion
}
