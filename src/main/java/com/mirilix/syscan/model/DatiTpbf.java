package com.mirilix.syscan.model;

/**
 * Code and description pair for a tabtpbf row; 0 and empty string until filled.
 */
public class DatiTpbf {
	
	public int codTpbf = 0;
	public String desTpbf = "";
	
	/**
	 * @return the codTpbf
	 */
	public int getCodTpbf() {
		return codTpbf;
	}
	/**
	 * @param codTpbf the codTpbf to set
	 */
	public void setCodTpbf(int codTpbf) {
		this.codTpbf = codTpbf;
	}
	/**
	 * @return the desTpbf
	 */
	public String getDesTpbf() {
		return desTpbf;
	}
	/**
	 * @param desTpbf the desTpbf to set
	 */
	public void setDesTpbf(String desTpbf) {
		this.desTpbf = desTpbf;
	}
	

}
