package com.mirilix.syscan.model;

/**
 * An article code and its description, as kept in the local index for search by description.
 */
public class ArticoliPerRicercaDescrizione {
    private String Codice;
    private String Descrizione;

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
