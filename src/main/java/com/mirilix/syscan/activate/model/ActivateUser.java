/*
 * Holds four string values for an activation record (ragsoc, pariva, license_code and flag), each
 * read and written only through plain getters and setters.
 */
package com.mirilix.syscan.activate.model;

public class ActivateUser {

    private String  ragsoc;
    private String  pariva;
    private String  license_code;
    private String  flag;
    /**
     * Starts every field as an empty string, so each getter returns "" rather than null until a
     * setter stores another value.
     */
    public ActivateUser() {
        setRagsoc("");
        setPariva("");
        setLicense_code("");
        setFlag("");
    }

    public String getRagsoc() {
        return ragsoc;
    }

    public void setRagsoc(String ragsoc) {
        this.ragsoc = ragsoc;
    }

    public String getPariva() {
        return pariva;
    }

    public void setPariva(String pariva) {
        this.pariva = pariva;
    }

    public String getLicense_code() {
        return license_code;
    }

    public void setLicense_code(String license_code) {
        this.license_code = license_code;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
