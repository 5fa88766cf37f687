/*
 * Holds one selectable list as plain fields with getters and setters; MyRecyclerViewAdapter shows
 * getDescr and getMagNum in each row and compares getDescr with the list name saved in preferences
 * to highlight the current list.
 */
package com.mirilix.syscan.model;

public class SelezioneLista {

    private int ITb_codlsar;
    private String strTb_deslsar;
    private String strXx_term;
    private String strTb_status;
    private int ITb_codmagap;


    public int getId() {
        return ITb_codlsar;
    }

    public void setId(int id) {
        this.ITb_codlsar = id;
    }

    public String getDescr() {
        return strTb_deslsar;
    }

    public void setDescr(String des) {
        this.strTb_deslsar = des;
    }

    public String getXxterm() {
        return strXx_term;
    }

    public void setXxterm(String xx) {
        this.strXx_term = xx;
    }

    public String getStatus() {
        return strTb_status;
    }

    public void setStatus(String status) {
        this.strTb_status = status;
    }

    public int getMagNum() {
        return ITb_codmagap;
    }

    public void setMagNum(int ITb_codmag) {
        this.ITb_codmagap = ITb_codmag;
    }

}
