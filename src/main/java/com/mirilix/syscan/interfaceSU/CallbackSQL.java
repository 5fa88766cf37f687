package com.mirilix.syscan.interfaceSU;

import com.mirilix.syscan.MainActivity;
import com.mirilix.syscan.model.Article;
import com.mirilix.syscan.model.ArticoliPerRicercaDescrizione;
import com.mirilix.syscan.model.Commessa;
import com.mirilix.syscan.model.DatiDocumento;
import com.mirilix.syscan.model.DatiOperatore;
import com.mirilix.syscan.model.DatiTpbf;
import com.mirilix.syscan.model.Listino;
import com.mirilix.syscan.model.Lotto;
import com.mirilix.syscan.model.SelezioneLista;
import com.mirilix.syscan.model.Warehouse;
import com.mirilix.syscan.navbar.ConfiguraSQL.ConfiguraSQLActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the results of the SQL queries. Methods with a bSuccess flag report failure through it. The
 * rest carry only the result, so callers cannot tell a failed query from an empty result.
 */
public interface CallbackSQL {
    void callbackSQLSelezioneListe(MainActivity mainActivity, List<SelezioneLista> result, Boolean bSuccess);
    void callbackSQLAddNewList(MainActivity mainActivity, ArrayList<Article> result, Boolean bSuccess, String strMessage, int countNonInBusiness, String nomeLista);
    void callbackSQLUpdateList(MainActivity mainActivity, ArrayList<Article> result, Boolean bSuccess, int countNonInBusiness, String strMessage);
    void callbackSQLArticleByList(MainActivity mainActivity, List<Article> result, Boolean bSuccess);
    void callbackSQLWarehouses(MainActivity mainActivity, List<Warehouse> result, boolean bSuccess);
    void callbackSQLcommessa(MainActivity mainActivity, ArrayList<Commessa> result);
    void callbackSQLListino(MainActivity mainActivity, List<Listino> result);
    void callbackSQLArticleDetail(MainActivity mainActivity, Article result, boolean bGestLotto);
    /**
     * Unlike the others, this has no activity argument. It carries the caller's name alongside the
     * success flag.
     */
    void callbackSQLLottos(List<Lotto> results, boolean bSuccess, String nomeChiamante);
    void ConnessioneAvvenuta(MainActivity mainActivity, boolean bSuccess);

    void callbackSQLMagazFurg(MainActivity mainActivity, List<Warehouse> results);

    /**
     * Counterpart of ConnessioneAvvenuta for the SQL configuration screen. It reports only whether
     * the connection succeeded.
     */
    void ConnessioneAvvenutaConfiguraSQL(ConfiguraSQLActivity configuraSQLActivity, boolean bSuccess);

    void callbackSQLArticleMetadata(List<ArticoliPerRicercaDescrizione> articoliPerRicercaDescrizioneList);
    void callbackSQLDatiDocumento(List<DatiDocumento> datiDocumentoList);
    void callbackSQLDatiTpbf(List<DatiTpbf> datiTpbfs);
    void callbackSQLDatiOperatori(List<DatiOperatore> datiOperatoreList, boolean bAutenticazione);
}
