package com.mirilix.syscan.model;

/**
 * Lot with number, text code, stock quantity and expiry date. Expiry defaults to "01/01/2099" and
 * the rest to zero or empty.
 */
public class Lotto {
	
	private Integer alo_lotto = 0;
	private String alo_lottox = "";
	private float giacenza = 0;
	private String alo_datscad = "01/01/2099";
	
	/**
	 * @return the alo_lotto
	 */
	public Integer getAlo_lotto() {
		return alo_lotto;
	}
	/**
	 * @param alo_lotto the alo_lotto to set
	 */
	public void setAlo_lotto(Integer alo_lotto) {
		this.alo_lotto = alo_lotto;
	}
	/**
	 * @return the alo_lottox
	 */
	public String getAlo_lottox() {
		return alo_lottox;
	}
	/**
	 * @param alo_lottox the alo_lottox to set
	 */
	public void setAlo_lottox(String alo_lottox) {
		this.alo_lottox = alo_lottox;
	}
	/**
	 * @return the giacenza
	 */
	public float getGiacenza() {
		return giacenza;
	}
	/**
	 * @param giacenza the giacenza to set
	 */
	public void setGiacenza(float giacenza) {
		this.giacenza = giacenza;
	}
	/**
	 * @return the alo_datscad
	 */
	public String getAlo_datscad() {
		return alo_datscad;
	}
	/**
	 * @param alo_datscad the alo_datscad to set
	 */
	public void setAlo_datscad(String alo_datscad) {
		this.alo_datscad = alo_datscad;
	}
	
    /**
     * Sets number, text code and expiry together; giacenza keeps its current value.
     */
    public void setLotto(int plotto, String plottox, String datscad) {
    	
    	this.alo_lotto = plotto;
    	this.alo_lottox = plottox;
    	this.alo_datscad = datscad;
    	
    }
	
}
