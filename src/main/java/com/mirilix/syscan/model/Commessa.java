/*
 * Holds a commessa code and description. A new instance starts with code "0" and an empty
 * description, and ArticleListAdapter hides a commessa whose code is "0".
 */
package com.mirilix.syscan.model;

public class Commessa {
    private String Codice;
    private String Descrizione ;
    public Commessa(){
        this.setCodice("0");
        this.setDescrizione("");
    }

    public String getCodice() {
        return Codice;
    }

    public void setCodice(String codice) {
        Codice = codice;
    }

    public String getDescrizione() {
        return Descrizione;
    }

    public void setDescrizione(String descrizione) {
        Descrizione = descrizione;
    }
}
