/*
 * Holds one warehouse's numeric id, description and conto string as plain fields behind getters
 * and setters, with no checks or derived values.
 */
package com.mirilix.syscan.model;

public class Warehouse {

    private int ITb_codmaga;
    private String strTb_desmaga;
    private String strTb_magconto;

    public int getId() {
        return ITb_codmaga;
    }

    public void setId(int id) {
        this.ITb_codmaga = id;
    }

    public String getDes() {
        return strTb_desmaga;
    }

    public void setDes(String des) {
        this.strTb_desmaga = des;
    }

    public String getConto() {
        return strTb_magconto;
    }

    public void setConto(String conto) {
        this.strTb_magconto = conto;
    }

}
