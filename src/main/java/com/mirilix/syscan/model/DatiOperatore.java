package com.mirilix.syscan.model;

/**
 * Operator record whose fields are public and also reachable through the getters.
 */
public class DatiOperatore {
	
	 /**
	  * Until set, an instance carries code 0 and the "Admin" / "Amministratore" names.
	  */
	 public int codOper = 0;
	 public String Operatore = "Admin";
	 public String NomeCompleto = "Amministratore";
	 
	/**
	 * @return the codOper
	 */
	public int getCodOper() {
		return codOper;
	}
	/**
	 * @param codOper the codOper to set
	 */
	public void setCodOper(int codOper) {
		this.codOper = codOper;
	}
	/**
	 * @return the operatore
	 */
	public String getOperatore() {
		return Operatore;
	}
	/**
	 * @param operatore the operatore to set
	 */
	public void setOperatore(String operatore) {
		Operatore = operatore;
	}
	/**
	 * @return the nomeCompleto
	 */
	public String getNomeCompleto() {
		return NomeCompleto;
	}
	/**
	 * @param nomeCompleto the nomeCompleto to set
	 */
	public void setNomeCompleto(String nomeCompleto) {
		NomeCompleto = nomeCompleto;
	}
	 

}
