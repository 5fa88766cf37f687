package com.mirilix.syscan.model;

/**
 * Price-list row. Price and both dates are kept as text.
 */
public class Listino {
	
    private String cod_art, nomeListino, prezzo, dataAgg, dataScad;

    /**
     * Unset fields become empty strings; the dates default to an early update date and a far-off
     * expiry, both in the slash format.
     */
    public Listino() {
    	super();
    	this.setCod_art("");
    	this.setNomeListino("");
    	this.setPrezzo("");
    	this.setDataAgg("01/01/1900");
    	this.setDataScad("12/12/3000");
    }
    
	/**
	 * @return the cod_art
	 */
	public String getCod_art() {
		return cod_art;
	}

	/**
	 * @param cod_art the cod_art to set
	 */
	public void setCod_art(String cod_art) {
		this.cod_art = cod_art;
	}

	/**
	 * @return the nomeListino
	 */
	public String getNomeListino() {
		return nomeListino;
	}

	/**
	 * @param nomeListino the nomeListino to set
	 */
	public void setNomeListino(String nomeListino) {
		this.nomeListino = nomeListino;
	}

	/**
	 * @return the prezzo
	 */
	public String getPrezzo() {
		return prezzo;
	}

	/**
	 * @param prezzo the prezzo to set
	 */
	public void setPrezzo(String prezzo) {
		this.prezzo = prezzo;
	}

	/**
	 * @return the dataAgg
	 */
	public String getDataAgg() {
		return dataAgg;
	}

	/**
	 * @param dataAgg the dataAgg to set
	 */
	public void setDataAgg(String dataAgg) {
		this.dataAgg = dataAgg;
	}

	/**
	 * @return the dataScad
	 */
	public String getDataScad() {
		return dataScad;
	}

	/**
	 * @param dataScad the dataScad to set
	 */
	public void setDataScad(String dataScad) {
		this.dataScad = dataScad;
	}
}
