/*
 * Describes one document choice. ClassicRecycleviewAdapterForDatiDocumento shows nomepulsante as
 * the row text and colors rows whose tipoDiDocumento is "M" differently. The fields are public as
 * well as exposed through accessors, and they default to 0 and empty strings.
 */
package com.mirilix.syscan.model;

public class DatiDocumento {

    public  int ID=0;
    public  int tipobf=0;
    public  int caumag=0;
    public String nomepulsante="";
    /**
     * "M" selects the accent text color in ClassicRecycleviewAdapterForDatiDocumento, and any
     * other value, including empty, selects the primary color.
     */
    public String tipoDiDocumento="";

    public DatiDocumento(){

    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getTipobf() {
        return tipobf;
    }

    public void setTipobf(int tipobf) {
        this.tipobf = tipobf;
    }

    public int getCaumag() {
        return caumag;
    }

    public void setCaumag(int caumag) {
        this.caumag = caumag;
    }

    public String getTipoDiDocumento() {
        return tipoDiDocumento;
    }

    public void setTipoDiDocumento(String tipoDiDocumento) {
        this.tipoDiDocumento = tipoDiDocumento;
    }

    public String getNomepulsante() {
        return nomepulsante;
    }

    public void setNomepulsante(String nomepulsante) {
        this.nomepulsante = nomepulsante;
    }
}
