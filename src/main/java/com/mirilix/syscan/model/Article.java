/*
 * Holds one scanned article: barcodes, article code, quantity, warehouse, season and size data,
 * stock, location and scan time, plus a Commessa and a Lotto that the article creates and owns.
 * The Commessa is reached only through delegating accessors; the Lotto is reached through its
 * accessors and through getLotto. setLotto copies values into the owned Lotto rather than
 * replacing it, so neither object is ever null. The constructor gives every String field a value
 * and sets quantity and pack quantity to 1, so a new Article can be read before any setter runs.
 */
package com.mirilix.syscan.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Article {
    /**
     * getScanTime reads IAr_scantime as milliseconds since the epoch.
     */
    private long IAr_id, IAr_scantime;
    private int IAp_magaz, IAr_codstag, IXx_tcindtagl, IBc_oraagg, IAr_anno, IAr_codtagl;
    private String strTb_desmaga, strAr_descr, strBc_codeBusiness, strBc_code, strBc_codart,
            strBc_unmis, strBc_dataagg, strTb_desstag, strTb_destagl, strBc_tagl, giacenza, ar_ubicaz, ar_geslotto;

    /**
     * Both quantities start at 1 from the constructor.
     */
    private float IBc_quant, bc_quantconf;
    private boolean bFoundInBusiness, bBlocco=false;
    private String percorsoImmagine, dataScan, orascan;

    private Commessa commessa;
    private Lotto lotto;

    /**
     * The scan date and time strings are taken from the device clock here, at construction, in the
     * default time zone. They are unrelated to IAr_scantime, which stays 0 until setScanTime is
     * called. The default lot has number 0, empty text and expiry "01/01/2099".
     */
    public Article () {
        setBarcode("");
        setBarcodeBusiness("");
        setCodArt("");
        setUnMis("");
        setDataAgg("");
        setDesMag("");
        setDesArt("");
        setQuant(1);
        setOraAgg(0);
        setCodMag(0);
        setId(0);
        setScanTime(0);
        setFoundInBusiness(false);

        // The Commessa is created here and never replaced, which lets the Commessa accessors below
        // assume it exists.
        commessa = new Commessa();
        commessa.setCodice("");
        commessa.setDescrizione("");

        setGiacenza("0");
        setAr_ubicaz("");
        setAnnoTC(0);
        setCodStag(0);
        setDesStag("");
        setCodScalTagl(0);
        setDesScalTagl("");
        setDesTagl("");
        setIndTagl(0);
        setBc_quantconf(1);
        setAr_geslotto("N");

        lotto = new Lotto();
        lotto.setAlo_lotto(0);
        lotto.setAlo_lottox("");
        lotto.setAlo_datscad("01/01/2099");

        setPercorsoImmagine("");
        setDataScan(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        setOrascan(new SimpleDateFormat("HH:mm:ss").format(new Date()));

    }

    /**
     * This is false until set, because the constructor sets it explicitly.
     */
    public boolean getFoundInBusiness() {
        return bFoundInBusiness;
    }

    public void setFoundInBusiness(boolean bFoundInBusiness) {
        this.bFoundInBusiness = bFoundInBusiness;
    }

    public long getId() {
        return IAr_id;
    }

    public void setId(long _id) {
        this.IAr_id = _id;
    }

    public String getScanTime() {
        // The formatter uses the default time zone, so the default scantime of 0 prints the epoch
        // instant in that zone, for instance "01/01/1970 00:00:00" in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(new java.sql.Date(IAr_scantime));
    }

    public void setScanTime(long scantime) {
        this.IAr_scantime = scantime;
    }

    public int getCodMag() {
        return IAp_magaz;
    }

    public void setCodMag(int codMag) {
        this.IAp_magaz = codMag;
    }

    public String getDesMag() {
        return strTb_desmaga;
    }

    public void setDesMag(String strDesMag) {
        this.strTb_desmaga = strDesMag;
    }

    public String getDesArt() {
        return strAr_descr;
    }

    public void setDesArt(String strDesArt) {
        this.strAr_descr = strDesArt;
    }

    public String getBarcode() {
        return strBc_code;
    }

    public void setBarcode(String strBarcode) {
        this.strBc_code = strBarcode;
    }

    public String getBarcodeBusiness() {
        return strBc_codeBusiness;
    }

    public void setBarcodeBusiness(String strBarcodeBusiness) {
        this.strBc_codeBusiness = strBarcodeBusiness;
    }

    public String getCodArt() {
        return strBc_codart;
    }

    public void setCodArt(String strCodArt) {
        this.strBc_codart = strCodArt;
    }

    public void setDataAgg(String strDataAgg) { this.strBc_dataagg = strDataAgg; }

    public String getDataAgg() {
        return strBc_dataagg;
    }

    public void setOraAgg(int IOraAgg) {
        this.IBc_oraagg = IOraAgg;
    }

    public int getOraAgg() {
        return IBc_oraagg;
    }

    public void setUnMis(String strUnMis) { this.strBc_unmis = strUnMis; }

    public String getUnMis() {
        return strBc_unmis;
    }

    public void setQuant(float IQuant) {
        this.IBc_quant = IQuant;
    }

    public float getQuant() {
        return IBc_quant;
    }

    public int getAnnoTC() {
        return IAr_anno;
    }

    public void setAnnoTC(int IAnnoTC) {
        this.IAr_anno = IAnnoTC;
    }

    public int getCodStag() {
        return IAr_codstag;
    }

    public void setCodStag(int ICodStag) {
        this.IAr_codstag = ICodStag;
    }

    public String getDesStag() {
        return strTb_desstag;
    }

    public void setDesStag(String strDesStag) {
        this.strTb_desstag = strDesStag;
    }

    public int getCodScalTagl() {
        return IAr_codtagl;
    }

    public void setCodScalTagl(int ICodScalTagl) {
        this.IAr_codtagl = ICodScalTagl;
    }

    public String getDesScalTagl() {
        return strTb_destagl;
    }

    public void setDesScalTagl(String strDesScalTagl) {
        this.strTb_destagl = strDesScalTagl;
    }

    public String getDesTagl() {
        return strBc_tagl;
    }

    public void setDesTagl(String strDesTagl) {
        this.strBc_tagl = strDesTagl;
    }

    public int getIndTagl() {
        return IXx_tcindtagl;
    }

    public void setIndTagl(int IIndTagl) {
        this.IXx_tcindtagl = IIndTagl;
    }


    /**
     * These four accessors go through the Commessa made in the constructor, which has an empty
     * code and description until they are set.
     */
    public void setDescrizioneCommessa(String desCommessa) {
        this.commessa.setDescrizione(desCommessa);
    }

    public void setCodiceCommessa(String codCommessa) {
        this.commessa.setCodice(codCommessa);
    }

    public String getDescrizioneCommessa() {
        return commessa.getDescrizione();
    }

    public String getCodiceCommessa() {
        return commessa.getCodice();
    }

    public String getFormatQuant(){
        // Three decimals in the default locale: a quantity of 2.5 gives "2.500", or "2,500" where
        // the comma is the decimal separator.
        return String.format("%.3f",IBc_quant);
    }

    /**
     * Stock is kept as text and starts at "0".
     */
    public String getGiacenza() {
        return giacenza;
    }

    public void setGiacenza(String giacenza) {
        this.giacenza = giacenza;
    }

    public String getAr_ubicaz() {
        return ar_ubicaz;
    }

    public void setAr_ubicaz(String ar_ubicaz) {
        this.ar_ubicaz = ar_ubicaz;
    }

    public float getBc_quantconf() {
        return bc_quantconf;
    }

    public void setBc_quantconf(float bc_quantconf) {
        this.bc_quantconf = bc_quantconf;
    }

    public String getAr_geslotto() {
        return ar_geslotto;
    }

    public void setAr_geslotto(String ar_geslotto) {
        //"N" o "S"
        this.ar_geslotto = ar_geslotto;
    }

    /**
     * The lot accessors read and write the owned Lotto directly.
     */
    public void setAlo_lotto(Integer alo_lotto) {
        this.lotto.setAlo_lotto(alo_lotto);
    }

    public void setAlo_lottox(String alo_lottox) {
        this.lotto.setAlo_lottox(alo_lottox);
    }

    public void setAlo_datscad(String alo_datscad) {
        this.lotto.setAlo_datscad(alo_datscad);
    }

    public Integer getAlo_lotto() {
        return lotto.getAlo_lotto();
    }

    public String getAlo_lottox() {
        return lotto.getAlo_lottox();
    }

    public String getAlo_datscad() {
        return lotto.getAlo_datscad();
    }

    /**
     * Copies the three values into the article's own Lotto. The argument is not kept, so later
     * changes to it do not reach the article. A null argument throws NullPointerException.
     */
    public void setLotto(Lotto lotto) {
        this.lotto.setAlo_lotto(lotto.getAlo_lotto());
        this.lotto.setAlo_lottox(lotto.getAlo_lottox());
        this.lotto.setAlo_datscad(lotto.getAlo_datscad());
    }

    /**
     * Returns the owned instance itself, so setters called on the result change this article's
     * lot.
     */
    public Lotto getLotto(){
        return this.lotto;
    }

    public String getPercorsoImmagine() {
        return percorsoImmagine;
    }

    public void setPercorsoImmagine(String percorsoImmagine) {
        this.percorsoImmagine = percorsoImmagine;
    }

    /**
     * dataScan and orascan are plain strings set at construction. Their setters replace them with
     * any text, without checking the format.
     */
    public String getDataScan() {
        return dataScan;
    }

    public void setDataScan(String dataScan) {
        this.dataScan = dataScan;
    }

    public String getOrascan() {
        return orascan;
    }

    public void setOrascan(String orascan) {
        this.orascan = orascan;
    }

    /**
     * bBlocco starts false and is changed only by setBlocco.
     */
    public boolean getBlocco() {
        return bBlocco;
    }

    public void setBlocco(boolean bBlocco) {
        this.bBlocco = bBlocco;
    }
}
