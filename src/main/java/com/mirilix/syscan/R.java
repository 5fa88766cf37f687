package com.mirilix.syscan;

public final class R {

    public static final class anim {
        public static final int click = 2130771992;
        public static final int click_bigbutton = 2130771993;
        public static final int fab_avvio = 2130771998;
        public static final int fab_close = 2130771999;
        public static final int fab_close_delete = 2130772000;
        public static final int fab_close_detail = 2130772001;
        public static final int fab_close_quantity = 2130772002;
        public static final int fab_close_send = 2130772003;
        public static final int fab_close_textdelete = 2130772004;
        public static final int fab_close_textdetail = 2130772005;
        public static final int fab_close_textquantity = 2130772006;
        public static final int fab_close_textsend = 2130772007;
        public static final int fab_open = 2130772008;
        public static final int fab_open_delete = 2130772009;
        public static final int fab_open_detail = 2130772010;
        public static final int fab_open_quantity = 2130772011;
        public static final int fab_open_send = 2130772012;
        public static final int fab_open_textdelete = 2130772013;
        public static final int fab_open_textdetail = 2130772014;
        public static final int fab_open_textquantity = 2130772015;
        public static final int fab_open_textsend = 2130772016;
        public static final int fab_rotate_anticlock = 2130772017;
        public static final int fab_rotate_clock = 2130772018;
        public static final int rotate_multi = 2130772028;

        private anim() {
        }
    }

    public static final class array {
        public static final int spinnerChoise = 2130903044;
        public static final int spinnerChoiseGestionale = 2130903045;
        public static final int spinnerChoiseInvio = 2130903046;

        private array() {
        }
    }

    public static final class attr {
        public static final int metaButtonBarButtonStyle = 2130969175;
        public static final int metaButtonBarStyle = 2130969176;

        private attr() {
        }
    }

    public static final class color {
        public static final int black_overlay = 2131099681;
        public static final int colorAccent = 2131099695;
        public static final int colorActivateButtonCenter = 2131099696;
        public static final int colorActivateButtonEnd = 2131099697;
        public static final int colorActivateButtonStart = 2131099698;
        public static final int colorBackView = 2131099699;
        public static final int colorBlack = 2131099700;
        public static final int colorDKGray = 2131099701;
        public static final int colorDetailButton = 2131099702;
        public static final int colorDetailButton2 = 2131099703;
        public static final int colorElimina = 2131099704;
        public static final int colorGray = 2131099705;
        public static final int colorPlus = 2131099706;
        public static final int colorPrimary = 2131099707;
        public static final int colorPrimaryDark = 2131099708;
        public static final int colorQuantity = 2131099709;
        public static final int colorSelected = 2131099710;
        public static final int colorText = 2131099711;
        public static final int colorToolbar = 2131099712;
        public static final int colorWhite = 2131099713;
        public static final int colorprimarygreen = 2131099714;
        public static final int colortry = 2131099715;
        public static final int orangeLight0 = 2131099865;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165263;
        public static final int activity_vertical_margin = 2131165264;
        public static final int appbar_padding = 2131165265;
        public static final int appbar_padding_top = 2131165266;
        public static final int fab_margin = 2131165340;
        public static final int list_item_spacing = 2131165354;
        public static final int list_item_spacing_half = 2131165355;
        public static final int nav_header_height = 2131165586;
        public static final int nav_header_vertical_spacing = 2131165587;
        public static final int standard_1 = 2131165604;
        public static final int standard_105 = 2131165605;
        public static final int standard_155 = 2131165606;
        public static final int standard_2 = 2131165607;
        public static final int standard_200 = 2131165608;
        public static final int standard_3 = 2131165609;
        public static final int standard_4 = 2131165610;
        public static final int standard_55 = 2131165611;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int background_button_activate = 2131230815;
        public static final int btgestrapide = 2131230816;
        public static final int button = 2131230825;
        public static final int custom_ripple = 2131230827;
        public static final int gradient = 2131230833;
        public static final int ic_launcher_background = 2131230842;
        public static final int ic_launcher_foreground = 2131230843;
        public static final int ic_menu_camera = 2131230844;
        public static final int ic_menu_delete = 2131230845;
        public static final int ic_menu_detail = 2131230846;
        public static final int ic_menu_detail_real = 2131230847;
        public static final int ic_menu_gallery = 2131230848;
        public static final int ic_menu_manage = 2131230849;
        public static final int ic_menu_plus = 2131230850;
        public static final int ic_menu_send = 2131230851;
        public static final int ic_menu_share = 2131230852;
        public static final int ic_menu_slideshow = 2131230853;
        public static final int ic_new = 2131230858;
        public static final int ic_search = 2131230860;
        public static final int side_nav_bar = 2131230895;
        public static final int text_green = 2131230897;
        public static final int text_purple = 2131230898;
        public static final int text_red = 2131230899;
        public static final int text_yellow = 2131230900;
        public static final int txtborder = 2131230904;
        public static final int user_button = 2131230905;
        public static final int user_button_gradient = 2131230906;

        private drawable() {
        }
    }

    public static final class font {
        public static final int helvetica_regular = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static final int AggiornaMetaButton = 2131361793;
        public static final int Annulla = 2131361794;
        public static final int Annullamanuale = 2131361795;
        public static final int Annullanocommessa = 2131361796;
        public static final int Inserisci = 2131361801;
        public static final int Inseriscimanuale = 2131361802;
        public static final int Inseriscinocommessa = 2131361803;
        public static final int Nuovalista = 2131361806;
        public static final int SQLView = 2131361811;
        public static final int action_activate = 2131361850;
        public static final int action_delete = 2131361860;
        public static final int appBarLayout = 2131361879;
        public static final int apritogglerapidi = 2131361880;
        public static final int archive = 2131361882;
        public static final int attiva = 2131361885;
        public static final int bottom_wrapper = 2131361896;
        public static final int btApriCalendario = 2131361898;
        public static final int btApriGestRapide = 2131361899;
        public static final int btApriGestRapide2 = 2131361900;
        public static final int btCambiaMagazzino = 2131361901;
        public static final int btCaricaOperatori2 = 2131361902;
        public static final int btCaricaOperazioni2_2 = 2131361903;
        public static final int btConfermaLotto = 2131361904;
        public static final int btConfiguraSQL = 2131361905;
        public static final int btImpSQLite = 2131361906;
        public static final int btInserisciLotto = 2131361907;
        public static final int btInserisciLottonocommessa = 2131361908;
        public static final int btLicenza = 2131361909;
        public static final int btLicenza2 = 2131361910;
        public static final int btLottiAperti = 2131361911;
        public static final int btLottiApertiCommessa = 2131361912;
        public static final int btNuovoLotto = 2131361913;
        public static final int btNuovoLottonocommessa = 2131361914;
        public static final int btOperat2 = 2131361915;
        public static final int btTpbf = 2131361916;
        public static final int btcloseGest = 2131361917;
        public static final int btcloseImpRapide = 2131361918;
        public static final int btdetailImage = 2131361919;
        public static final int btdetailImage2 = 2131361920;
        public static final int btmaga = 2131361921;
        public static final int btmaga2 = 2131361922;
        public static final int btndialog = 2131361923;
        public static final int card_view = 2131361928;
        public static final int caricaLista = 2131361929;
        public static final int ckDelete = 2131361945;
        public static final int classicRecyclerView = 2131361946;
        public static final int cmdCercaPerDescr = 2131361951;
        public static final int cmdScanFoto = 2131361952;
        public static final int cmdScanMan = 2131361953;
        public static final int cmdTestSambaConnection = 2131361954;
        public static final int codice = 2131361955;
        public static final int codiceLabel = 2131361956;
        public static final int codicemag = 2131361957;
        public static final int codicemag2 = 2131361958;
        public static final int codmaglista = 2131361959;
        public static final int constraint = 2131361967;
        public static final int constraint11_2 = 2131361968;
        public static final int constraintButtonCrea = 2131361969;
        public static final int constraintData = 2131361970;
        public static final int constraintImage = 2131361971;
        public static final int constraintImpoBusiness = 2131361972;
        public static final int constraintLayout = 2131361973;
        public static final int constraintLayout10 = 2131361974;
        public static final int constraintLayout11 = 2131361975;
        public static final int constraintLayout12 = 2131361976;
        public static final int constraintLayout13 = 2131361977;
        public static final int constraintLayout14 = 2131361978;
        public static final int constraintLayout16 = 2131361979;
        public static final int constraintLayout17 = 2131361980;
        public static final int constraintLayout2 = 2131361981;
        public static final int constraintLayout3 = 2131361982;
        public static final int constraintLayout4 = 2131361983;
        public static final int constraintLayout5 = 2131361984;
        public static final int constraintLayout6 = 2131361985;
        public static final int constraintLayout7 = 2131361986;
        public static final int constraintLayout8 = 2131361987;
        public static final int constraintLayout9 = 2131361988;
        public static final int constraintLicenza = 2131361989;
        public static final int constraintLicenza2 = 2131361990;
        public static final int constraintLista = 2131361991;
        public static final int constraintMagazzino = 2131361992;
        public static final int constraintMagazzino2 = 2131361993;
        public static final int constraintNumeroFile = 2131361994;
        public static final int constraintOperatore2_2 = 2131361995;
        public static final int constraintPlus = 2131361996;
        public static final int constraintSQL = 2131361997;
        public static final int constraintSeparatore = 2131361998;
        public static final int constraintfns = 2131361999;
        public static final int container = 2131362000;
        public static final int contraintAssociaArticolo = 2131362004;
        public static final int contraintSamba = 2131362005;
        public static final int contraintmodalitainvio = 2131362006;
        public static final int credits = 2131362010;
        public static final int credits2 = 2131362011;
        public static final int dataDataAgg = 2131362019;
        public static final int dataDataScad = 2131362020;
        public static final int datePicker = 2131362021;
        public static final int delete = 2131362027;
        public static final int delete_one_article = 2131362028;
        public static final int delete_one_article_1 = 2131362029;
        public static final int descr = 2131362032;
        public static final int descrLabel = 2131362033;
        public static final int descrizione = 2131362034;
        public static final int descrizionenocommessa = 2131362035;
        public static final int descrmag = 2131362036;
        public static final int descrmag2 = 2131362037;
        public static final int detail = 2131362043;
        public static final int detail_1 = 2131362044;
        public static final int dialog_layout = 2131362046;
        public static final int drawer_layout = 2131362059;
        public static final int edBarcodeScanner = 2131362064;
        public static final int edBusinessDitta = 2131362065;
        public static final int edBusinessDitta2 = 2131362066;
        public static final int edListinoImpRapide = 2131362067;
        public static final int edNomeArticolo2 = 2131362068;
        public static final int edNomeFileSAMBA = 2131362069;
        public static final int edNumSwype = 2131362070;
        public static final int edNumSwype2 = 2131362071;
        public static final int edSambaDomain = 2131362072;
        public static final int edSambaFolder = 2131362073;
        public static final int edSambaFolderImg = 2131362074;
        public static final int edSambaPassword = 2131362075;
        public static final int edSambaServerIp = 2131362076;
        public static final int edSambaUser = 2131362077;
        public static final int edSqlArcproc = 2131362078;
        public static final int edSqlDatabase = 2131362079;
        public static final int edSqlDatabase2 = 2131362080;
        public static final int edSqlPassword = 2131362081;
        public static final int edSqlServerIP = 2131362082;
        public static final int edSqlServerInstance = 2131362083;
        public static final int edSqlServerPort = 2131362084;
        public static final int edSqlUser = 2131362085;
        public static final int editTextContatore = 2131362086;
        public static final int editTextUsaSeparatore = 2131362087;
        public static final int edittext_item = 2131362089;
        public static final int edittextdialog = 2131362090;
        public static final int fab = 2131362100;
        public static final int fabChangeQuantity = 2131362101;
        public static final int fabChangeQuantity24 = 2131362102;
        public static final int fabContainerLayout = 2131362103;
        public static final int fabContainerLayout24 = 2131362104;
        public static final int fabDelete = 2131362105;
        public static final int fabDelete24 = 2131362106;
        public static final int fabDetail = 2131362107;
        public static final int fabDetail24 = 2131362108;
        public static final int fabGeneral = 2131362109;
        public static final int fabImpRapide = 2131362110;
        public static final int fabLy = 2131362111;
        public static final int fabOperatori = 2131362112;
        public static final int fabOperazioni = 2131362113;
        public static final int fabSendList = 2131362114;
        public static final int fabSendList24 = 2131362115;
        public static final int fab_1 = 2131362116;
        public static final int fabswitch = 2131362117;
        public static final int gestOperatore2 = 2131362131;
        public static final int giacenza = 2131362134;
        public static final int giacenzanocommessa = 2131362135;
        public static final int grArticles = 2131362137;
        public static final int grArticles2 = 2131362138;
        public static final int grArticlesSW = 2131362139;
        public static final int imageLogo = 2131362157;
        public static final int imageView = 2131362158;
        public static final int imageView3 = 2131362159;
        public static final int imageView4 = 2131362160;
        public static final int imageView5 = 2131362161;
        public static final int imageView6 = 2131362162;
        public static final int imageViewBusListino = 2131362163;
        public static final int imageViewBusMaga = 2131362164;
        public static final int imageViewLista = 2131362165;
        public static final int imageViewSysplus = 2131362166;
        public static final int imgArticolo = 2131362167;
        public static final int imgchange = 2131362168;
        public static final int imgdelete = 2131362169;
        public static final int imprapidely = 2131362170;
        public static final int include = 2131362171;
        public static final int lbArticleListTitle = 2131362183;
        public static final int lbBarcode = 2131362184;
        public static final int lbBarcodeValue = 2131362185;
        public static final int lbBusinessDitta = 2131362186;
        public static final int lbBusinessDitta2 = 2131362187;
        public static final int lbCodArt = 2131362188;
        public static final int lbCodArtValue = 2131362189;
        public static final int lbCommessa = 2131362190;
        public static final int lbDesOperat = 2131362191;
        public static final int lbDescrArt = 2131362192;
        public static final int lbDescrArtValue = 2131362193;
        public static final int lbDescription = 2131362194;
        public static final int lbDitta = 2131362195;
        public static final int lbDittaValue = 2131362196;
        public static final int lbGiacenzavalue = 2131362197;
        public static final int lbImpostazioneSwipe = 2131362198;
        public static final int lbLotto = 2131362199;
        public static final int lbModalitaInvioC1 = 2131362200;
        public static final int lbModalitaInvioC2 = 2131362201;
        public static final int lbQuantity = 2131362202;
        public static final int lbSambaConnectionMsg = 2131362203;
        public static final int lbSambaDomain = 2131362204;
        public static final int lbSambaFolder = 2131362205;
        public static final int lbSambaFolderImg = 2131362206;
        public static final int lbSambaPassword = 2131362207;
        public static final int lbSambaServerIp = 2131362208;
        public static final int lbSambaUser = 2131362209;
        public static final int lbSqlArcproc = 2131362210;
        public static final int lbSqlDatabase = 2131362211;
        public static final int lbSqlDatabase2 = 2131362212;
        public static final int lbSqlPassword = 2131362213;
        public static final int lbSqlServerIP = 2131362214;
        public static final int lbSqlServerInstance = 2131362215;
        public static final int lbSqlServerPort = 2131362216;
        public static final int lbSqlUser = 2131362217;
        public static final int lbUnMis = 2131362218;
        public static final int lbcodicemag = 2131362219;
        public static final int lbcodicemag2 = 2131362220;
        public static final int lbdescrmag = 2131362221;
        public static final int lbdescrmag2 = 2131362222;
        public static final int lbgiacenzatext = 2131362223;
        public static final int lblDataAgg = 2131362224;
        public static final int lblDataScad = 2131362225;
        public static final int lblLista = 2131362226;
        public static final int lblListino = 2131362227;
        public static final int lblMagazzino = 2131362228;
        public static final int lblMagazzino2 = 2131362229;
        public static final int lblNumListino = 2131362230;
        public static final int lblOperat = 2131362231;
        public static final int lblPrezzo = 2131362232;
        public static final int lblTestataOperatore = 2131362233;
        public static final int lblTextDataOra = 2131362234;
        public static final int lblcodmaglista = 2131362235;
        public static final int lblotto = 2131362236;
        public static final int lbtextLotto = 2131362237;
        public static final int lbubicazione = 2131362238;
        public static final int lbubicazionevalue = 2131362239;
        public static final int linearLayout = 2131362245;
        public static final int linearSelezioneDocumento = 2131362246;
        public static final int linearlayout10 = 2131362247;
        public static final int listino = 2131362250;
        public static final int listinonocommessa = 2131362251;
        public static final int listview = 2131362252;
        public static final int lotto = 2131362254;
        public static final int lottonocommessa = 2131362255;
        public static final int lyMain = 2131362257;
        public static final int lyMain2 = 2131362258;
        public static final int lySambaOption = 2131362259;
        public static final int lyfooter = 2131362260;
        public static final int lyheader = 2131362261;
        public static final int menu = 2131362283;
        public static final int mobile_navigation = 2131362287;
        public static final int name = 2131362320;
        public static final int nav_SQL = 2131362321;
        public static final int nav_cercaperdescrizione = 2131362322;
        public static final int nav_crealista = 2131362324;
        public static final int nav_home = 2131362325;
        public static final int nav_host_fragment = 2131362326;
        public static final int nav_host_fragment2 = 2131362327;
        public static final int nav_impostazioniapp = 2131362329;
        public static final int nav_view = 2131362330;
        public static final int nomeDispositivo = 2131362338;
        public static final int nomeDispositivo2 = 2131362339;
        public static final int nomeLista = 2131362340;
        public static final int nomeListino = 2131362341;
        public static final int nomeRiga = 2131362342;
        public static final int nomeRigaRecycler = 2131362343;
        public static final int numPrezzo = 2131362349;
        public static final int pariva = 2131362360;
        public static final int principalfab_1 = 2131362370;
        public static final int ragsoc = 2131362375;
        public static final int rbAbilitaCommessa = 2131362377;
        public static final int rbAbilitaDecodificaAnagrafica = 2131362378;
        public static final int rbCambiaCommessa = 2131362379;
        public static final int rbCambiaLotto = 2131362380;
        public static final int rbChangeQuantity = 2131362381;
        public static final int rbDettagli = 2131362382;
        public static final int rbElimina = 2131362383;
        public static final int rbLotto = 2131362384;
        public static final int rbQtaRapida = 2131362385;
        public static final int rbRicercaDescr = 2131362386;
        public static final int recycler = 2131362388;
        public static final int recyclerduerighelayout = 2131362389;
        public static final int relative = 2131362390;
        public static final int rvDocumenti = 2131362400;
        public static final int rvListeScaricate = 2131362401;
        public static final int rvListini = 2131362402;
        public static final int rvOperatore = 2131362403;
        public static final int scrollLayoutInvio = 2131362412;
        public static final int search = 2131362415;
        public static final int spinner = 2131362444;
        public static final int spinnerGestionale = 2131362445;
        public static final int spinnerScan = 2131362446;
        public static final int spinnerScan2 = 2131362447;
        public static final int spinnerSend = 2131362448;
        public static final int swDisabilitaSwitc = 2131362469;
        public static final int swDisabilitaSwitc2 = 2131362470;
        public static final int swDisabilitaTool = 2131362471;
        public static final int swDisabilitaTool2 = 2131362472;
        public static final int tab_aggiuntive = 2131362474;
        public static final int tab_altro = 2131362475;
        public static final int tab_invio = 2131362476;
        public static final int tab_manage = 2131362477;
        public static final int tab_sysplus = 2131362478;
        public static final int tabs = 2131362479;
        public static final int testConnessione = 2131362493;
        public static final int textBusiness = 2131362500;
        public static final int textBusinessListino = 2131362501;
        public static final int textBusinessMaga = 2131362502;
        public static final int textCaricaLottoComm = 2131362503;
        public static final int textCaricaLottoNoComm = 2131362504;
        public static final int textCommessa = 2131362505;
        public static final int textDataOra = 2131362506;
        public static final int textDescrOperat = 2131362507;
        public static final int textDialogDocumenti = 2131362508;
        public static final int textDocumenti = 2131362509;
        public static final int textGestRapide = 2131362511;
        public static final int textGestionale = 2131362512;
        public static final int textIMEI = 2131362513;
        public static final int textImpRapide = 2131362514;
        public static final int textInputLayout = 2131362515;
        public static final int textLicenza = 2131362516;
        public static final int textLista1 = 2131362517;
        public static final int textLista2 = 2131362518;
        public static final int textListini = 2131362519;
        public static final int textListinoImpRapide = 2131362520;
        public static final int textLotto = 2131362521;
        public static final int textLottonocommessa = 2131362522;
        public static final int textMagazzino = 2131362523;
        public static final int textNome = 2131362524;
        public static final int textNome2 = 2131362525;
        public static final int textNome3 = 2131362526;
        public static final int textNome4 = 2131362527;
        public static final int textNome5 = 2131362528;
        public static final int textNome6 = 2131362529;
        public static final int textNome7 = 2131362530;
        public static final int textNome8 = 2131362531;
        public static final int textNomeArticolo = 2131362532;
        public static final int textNomeFile = 2131362533;
        public static final int textNuovoLottoComm = 2131362534;
        public static final int textNuovoLottoNocomm = 2131362535;
        public static final int textOperat = 2131362536;
        public static final int textOperatori = 2131362537;
        public static final int textParIva = 2131362538;
        public static final int textRagsoc = 2131362539;
        public static final int textScan = 2131362540;
        public static final int textScan2 = 2131362541;
        public static final int textScan3 = 2131362542;
        public static final int textSpiegazioneImpRapide = 2131362545;
        public static final int textSpiegazioneTastiRapidi = 2131362546;
        public static final int textTitleDialog = 2131362548;
        public static final int textView = 2131362550;
        public static final int textView2 = 2131362551;
        public static final int textView3 = 2131362552;
        public static final int textView4 = 2131362553;
        public static final int textView5 = 2131362554;
        public static final int textView6 = 2131362555;
        public static final int textView7 = 2131362556;
        public static final int textView9 = 2131362557;
        public static final int textView9_2 = 2131362558;
        public static final int text_gallery = 2131362559;
        public static final int text_slideshow = 2131362563;
        public static final int textcode = 2131362564;
        public static final int textcodenocommessa = 2131362565;
        public static final int textcodice = 2131362566;
        public static final int textcodicenocommessa = 2131362567;
        public static final int textcommessa = 2131362568;
        public static final int textdescrizione = 2131362569;
        public static final int textdescrizionenocommessa = 2131362570;
        public static final int textdialog = 2131362571;
        public static final int textgiacenza = 2131362572;
        public static final int textgiacenzanocommessa = 2131362573;
        public static final int textlicenza = 2131362580;
        public static final int textlicenza2 = 2131362581;
        public static final int textlistino = 2131362582;
        public static final int textlistinonocommessa = 2131362583;
        public static final int textubicazione = 2131362584;
        public static final int textubicazionenocommessa = 2131362585;
        public static final int textview_ChangeQuantity = 2131362586;
        public static final int textview_ChangeQuantity24 = 2131362587;
        public static final int textview_Delete = 2131362588;
        public static final int textview_Delete24 = 2131362589;
        public static final int textview_Detail = 2131362590;
        public static final int textview_Detail24 = 2131362591;
        public static final int textview_Send = 2131362592;
        public static final int textview_Send24 = 2131362593;
        public static final int tiltedialog = 2131362594;
        public static final int tiltedialognocommessa = 2131362595;
        public static final int tiltedialognocommessa2 = 2131362596;
        public static final int titleBusDitta = 2131362599;
        public static final int titleGestionale = 2131362601;
        public static final int titledialogLotto = 2131362603;
        public static final int titledialogmanuale = 2131362604;
        public static final int titleimprapide = 2131362605;
        public static final int toggleAssociaArticoloInLista = 2131362607;
        public static final int toggleAssociaArticoloInLista2 = 2131362608;
        public static final int toggleChiediCambioListino = 2131362609;
        public static final int toggleChiediCambioListino2 = 2131362610;
        public static final int toggleChiediDescrizione = 2131362611;
        public static final int toggleChiediDescrizione3 = 2131362612;
        public static final int toggleDecodificaDopoAssociazione = 2131362613;
        public static final int toggleDetectCommessa = 2131362614;
        public static final int toggleDetectCommessa2 = 2131362615;
        public static final int toggleDetectDetail = 2131362616;
        public static final int toggleDetectDetail2 = 2131362617;
        public static final int toggleDisabilitaScanMan = 2131362618;
        public static final int toggleDisabilitaScanMan2 = 2131362619;
        public static final int toggleDisabilmenu = 2131362620;
        public static final int toggleDisabilmenu2 = 2131362621;
        public static final int toggleEAN128 = 2131362622;
        public static final int toggleEAN1282 = 2131362623;
        public static final int toggleEliminaDopoInvio = 2131362624;
        public static final int toggleGestLotti = 2131362625;
        public static final int toggleGestLotti2 = 2131362626;
        public static final int toggleGestioneMagazzino = 2131362627;
        public static final int toggleGestioneMagazzino2 = 2131362628;
        public static final int toggleIncrement = 2131362629;
        public static final int toggleIncrementaNumeroFile = 2131362630;
        public static final int toggleInserisciInTesta = 2131362631;
        public static final int toggleInserisciQta = 2131362632;
        public static final int toggleInserisciQta2 = 2131362633;
        public static final int toggleInviolisteseparate = 2131362634;
        public static final int toggleNuovaRiga = 2131362635;
        public static final int toggleNuovaRiga2 = 2131362636;
        public static final int toggleNuovaRigaBarcode = 2131362637;
        public static final int toggleNuovaRigaBarcode2 = 2131362638;
        public static final int togglePrelevaCommecaDaProgetto = 2131362639;
        public static final int togglePrelevaCommecaDaProgetto2 = 2131362640;
        public static final int togglePrelevaDaCatalogo = 2131362641;
        public static final int toggleRapidiLy = 2131362642;
        public static final int toggleSalvaBarcode = 2131362643;
        public static final int toggleScansionePerDescrizione = 2131362644;
        public static final int toggleScansionePerDescrizione2 = 2131362645;
        public static final int toggleScansioneRapida = 2131362646;
        public static final int toggleScansioneRapida2 = 2131362647;
        public static final int toggleScegliAssociazione = 2131362648;
        public static final int toggleTpbf = 2131362649;
        public static final int toggleUsaSeparatore = 2131362650;
        public static final int toggleVisImmage = 2131362651;
        public static final int toggleVisImmage2 = 2131362652;
        public static final int toolbar = 2131362653;
        public static final int txToggleRapidiImpostazioni = 2131362665;
        public static final int txtCarica = 2131362666;
        public static final int txtData = 2131362667;
        public static final int txtImg = 2131362668;
        public static final int txtLotto = 2131362669;
        public static final int txtSelezionaListino = 2131362670;
        public static final int ubicazione = 2131362671;
        public static final int ubicazionenocommessa = 2131362672;
        public static final int view_pager = 2131362679;

        private id() {
        }
    }

    public static final class layout {
        public static final int activate = 2131558428;
        public static final int activity_autenticazione = 2131558429;
        public static final int activity_main = 2131558430;
        public static final int activity_new_impostazioni_app = 2131558431;
        public static final int activity_selezione_documento = 2131558432;
        public static final int app_bar_main = 2131558433;
        public static final int appbarmain2 = 2131558434;
        public static final int classicrecyclerview_row = 2131558435;
        public static final int content_main = 2131558436;
        public static final int content_vuoto = 2131558437;
        public static final int custom_date_picker = 2131558438;
        public static final int dialog_insert = 2131558455;
        public static final int dialog_insert_lotto = 2131558456;
        public static final int dialog_interface = 2131558457;
        public static final int dialog_interface_nocommessa = 2131558458;
        public static final int dialog_nocomm_old = 2131558459;
        public static final int dialog_recycler = 2131558460;
        public static final int eddata = 2131558461;
        public static final int edittext_item = 2131558462;
        public static final int fab_layout24 = 2131558463;
        public static final int fab_layout_ = 2131558464;
        public static final int fabgeneral_ly = 2131558465;
        public static final int formdiappoggio = 2131558466;
        public static final int formdiappoggio_2 = 2131558467;
        public static final int fragment_crealista = 2131558468;
        public static final int fragment_dettagliarticolo = 2131558469;
        public static final int fragment_gallery = 2131558470;
        public static final int fragment_home = 2131558471;
        public static final int fragment_impo_app_invio = 2131558472;
        public static final int fragment_impostazioni_app_aggiuntive = 2131558473;
        public static final int fragment_impostazioni_app_altro = 2131558474;
        public static final int fragment_impostazioni_app_syscan = 2131558475;
        public static final int fragment_impostazioniapp = 2131558476;
        public static final int fragment_new_impostazioni_app = 2131558477;
        public static final int fragment_search = 2131558478;
        public static final int fragment_slideshow = 2131558479;
        public static final int fragment_sql = 2131558480;
        public static final int imp_rapide_ly = 2131558482;
        public static final int layout_fab = 2131558483;
        public static final int listview_item_article = 2131558484;
        public static final int listview_item_search = 2131558485;
        public static final int nav_header_main = 2131558530;
        public static final int newimpostazioniappfragment = 2131558531;
        public static final int recycler_simple_spinner = 2131558547;
        public static final int recyclervievlistino_row = 2131558548;
        public static final int recyclerview_row = 2131558549;
        public static final int recyclerview_row_una_riga = 2131558550;
        public static final int row_bg_left = 2131558551;
        public static final int row_bg_right = 2131558552;
        public static final int rv_layout = 2131558553;
        public static final int toggle_rapidi_ly = 2131558573;

        private layout() {
        }
    }

    public static final class menu {
        public static final int activity_main_drawer = 2131623936;
        public static final int main = 2131623937;
        public static final int tabs = 2131623938;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int _smbj_logo_blu = 2131689472;
        public static final int bus_image = 2131689473;
        public static final int business_cube = 2131689474;
        public static final int calendar = 2131689475;
        public static final int carica = 2131689476;
        public static final int ic_launcher = 2131689477;
        public static final int ic_launcher_round = 2131689478;
        public static final int ic_lente = 2131689479;
        public static final int ic_lentecolor = 2131689480;
        public static final int ic_su = 2131689481;
        public static final int ic_sys = 2131689482;
        public static final int ic_sysblack = 2131689483;
        public static final int ic_user_color = 2131689484;
        public static final int ic_user_no_color = 2131689485;
        public static final int icona2 = 2131689486;
        public static final int icona_new = 2131689487;
        public static final int logo = 2131689488;
        public static final int logo1 = 2131689489;
        public static final int logo2 = 2131689490;
        public static final int logo3 = 2131689491;
        public static final int logo4 = 2131689492;
        public static final int logo5 = 2131689493;
        public static final int logo6 = 2131689494;
        public static final int logo7 = 2131689495;
        public static final int logo_512 = 2131689496;
        public static final int logo_sistema_ufficio = 2131689497;
        public static final int logobreve1 = 2131689498;
        public static final int logobreve2 = 2131689499;
        public static final int logobreve3 = 2131689500;
        public static final int logograndebreve = 2131689501;
        public static final int logograndebreve_2 = 2131689502;
        public static final int logonewbianco = 2131689503;
        public static final int logonewblack = 2131689504;
        public static final int newlogocolorato = 2131689505;
        public static final int samba_logo = 2131689506;
        public static final int smb_protocol_logo = 2131689507;
        public static final int smbj_logo_ombra = 2131689508;
        public static final int ssmbj_logo = 2131689509;
        public static final int syscanplus = 2131689510;
        public static final int syscanplus_noscritta = 2131689511;
        public static final int syscanplusgrande = 2131689512;
        public static final int sysplusbreve = 2131689513;
        public static final int sysplusbreveblu = 2131689514;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static final int mobile_navigation = 2131755008;
        public static final int navigation_2 = 2131755009;

        private navigation() {
        }
    }

    public static final class raw {
        public static final int barcodebeep = 2131886080;

        private raw() {
        }
    }

    public static final class string {
        public static final int CreaListaBus = 2131951616;
        public static final int Credits = 2131951617;
        public static final int GestionaleTitelText = 2131951618;
        public static final int ImpostazioniBus = 2131951619;
        public static final int SAMBA_Option = 2131951620;
        public static final int SDCardArticlesFolder = 2131951621;
        public static final int SQLBus = 2131951622;
        public static final int ScanTitleText = 2131951623;
        public static final int ToggleAddNewRow = 2131951624;
        public static final int ToggleConcatDesArt = 2131951625;
        public static final int ToggleDetectCommessa = 2131951626;
        public static final int ToggleDetectDetail = 2131951627;
        public static final int action_activate = 2131951655;
        public static final int action_attiva = 2131951656;
        public static final int action_attiva_in_short = 2131951657;
        public static final int action_deleteAll = 2131951658;
        public static final int app_name = 2131951660;
        public static final int cmdAdd = 2131951670;
        public static final int cmdInsert = 2131951671;
        public static final int cmdInsertComm = 2131951672;
        public static final int cmdOk = 2131951673;
        public static final int cmdTestSambaConnection = 2131951674;
        public static final int dummy_button = 2131951677;
        public static final int dummy_content = 2131951678;
        public static final int elenco_articoli_scansionati = 2131951679;
        public static final int esist = 2131951681;
        public static final int fileExtension = 2131951685;
        public static final int invalid_password = 2131951688;
        public static final int invalid_username = 2131951689;
        public static final int lbAricleNotFound = 2131951691;
        public static final int lbArticle = 2131951692;
        public static final int lbArticleNotFound = 2131951693;
        public static final int lbBusinessDitta = 2131951694;
        public static final int lbCallbackFail = 2131951695;
        public static final int lbCancels = 2131951696;
        public static final int lbChangeQuantityText = 2131951697;
        public static final int lbComManuale = 2131951698;
        public static final int lbConferma = 2131951699;
        public static final int lbContinue = 2131951700;
        public static final int lbDeleteScan = 2131951701;
        public static final int lbDescrArtNoConn = 2131951702;
        public static final int lbDettagliPrelevaError = 2131951703;
        public static final int lbErrorScan = 2131951704;
        public static final int lbExecuteLoad = 2131951705;
        public static final int lbExecuteLoadRun = 2131951706;
        public static final int lbExecuteSQLQuerySuccess = 2131951707;
        public static final int lbExecuteSQLQueryTitle = 2131951708;
        public static final int lbExecuteSQLQueryTitleRun = 2131951709;
        public static final int lbExecuteSaveMeta = 2131951710;
        public static final int lbExecuteSaveMetaRun = 2131951711;
        public static final int lbFileCopyRun = 2131951712;
        public static final int lbFileCopyStart = 2131951713;
        public static final int lbFileCopySuccessful = 2131951714;
        public static final int lbInsComm = 2131951715;
        public static final int lbInsCommText = 2131951716;
        public static final int lbListActionOpen = 2131951717;
        public static final int lbListAddError = 2131951718;
        public static final int lbListAddSuccess = 2131951719;
        public static final int lbListUpdateError = 2131951720;
        public static final int lbNewListLoad = 2131951721;
        public static final int lbNoArticleToSend = 2131951722;
        public static final int lbSambaConnectionMsg = 2131951723;
        public static final int lbSambaDomain = 2131951724;
        public static final int lbSambaFolder = 2131951725;
        public static final int lbSambaFolderImg = 2131951726;
        public static final int lbSambaOptionTitle = 2131951727;
        public static final int lbSambaPassword = 2131951728;
        public static final int lbSambaServerIP = 2131951729;
        public static final int lbSambaUser = 2131951730;
        public static final int lbScanManual = 2131951731;
        public static final int lbScanManualText = 2131951732;
        public static final int lbSelezionaListino = 2131951733;
        public static final int lbSendAppendUpdateList = 2131951734;
        public static final int lbSendAppendUpdateListTitle = 2131951735;
        public static final int lbSendNewList = 2131951736;
        public static final int lbSendNewListTitle = 2131951737;
        public static final int lbSendType = 2131951738;
        public static final int lbSendUpdateList = 2131951739;
        public static final int lbSendUpdateListTitle = 2131951740;
        public static final int lbSqlDatabase = 2131951741;
        public static final int lbSqlOpenConnection = 2131951742;
        public static final int lbSqlOpenConnectionRun = 2131951743;
        public static final int lbSqlPassword = 2131951744;
        public static final int lbSqlServerIP = 2131951745;
        public static final int lbSqlServerIstanza = 2131951746;
        public static final int lbSqlServerPort = 2131951747;
        public static final int lbSqlTestConnectionOk = 2131951748;
        public static final int lbSqlUser = 2131951749;
        public static final int lbTitComManuale = 2131951750;
        public static final int lbUpdate = 2131951751;
        public static final int lbWarning = 2131951752;
        public static final int lblAggiornaArtico = 2131951753;
        public static final int lblDettagli = 2131951754;
        public static final int lblElimina = 2131951755;
        public static final int lblInvia = 2131951756;
        public static final int lblListino = 2131951757;
        public static final int lblNolicenseConnection = 2131951758;
        public static final int lblNome = 2131951759;
        public static final int lblQuantita = 2131951760;
        public static final int login_failed = 2131951770;
        public static final int lotto = 2131951771;
        public static final int menu_cercaperdescrizione = 2131951792;
        public static final int menu_creaLista = 2131951793;
        public static final int menu_dettagliarticolo = 2131951794;
        public static final int menu_gallery = 2131951795;
        public static final int menu_home = 2131951796;
        public static final int menu_slideshow = 2131951797;
        public static final int menu_sql = 2131951798;
        public static final int menu_tools = 2131951799;
        public static final int nav_app_version = 2131951837;
        public static final int nav_header_desc = 2131951838;
        public static final int nav_header_title = 2131951839;
        public static final int navigation_drawer_close = 2131951840;
        public static final int navigation_drawer_open = 2131951841;
        public static final int prompt_codice = 2131951847;
        public static final int prompt_pariva = 2131951848;
        public static final int prompt_ragsoc = 2131951849;
        public static final int scad = 2131951850;
        public static final int sharedPreferenceFileName = 2131951852;
        public static final int strImpoInsQta = 2131951854;
        public static final int strImpoLotto = 2131951855;
        public static final int strLottoAbilita = 2131951856;
        public static final int strNuovaLista = 2131951857;
        public static final int strSeparatore = 2131951858;
        public static final int tab_text_1 = 2131951859;
        public static final int tab_text_2 = 2131951860;
        public static final int tab_text_3 = 2131951861;
        public static final int tab_text_4 = 2131951862;
        public static final int tab_text_5 = 2131951863;
        public static final int title_activity_autenticazione = 2131951870;
        public static final int title_activity_autenticazione_full_screen = 2131951871;
        public static final int title_activity_configura_sql = 2131951872;
        public static final int title_activity_login = 2131951873;
        public static final int title_activity_new_impostazioni_app = 2131951874;
        public static final int title_activity_selezione_documento = 2131951875;
        public static final int toggleBarcode = 2131951876;
        public static final int toggleTpbf = 2131951877;
        public static final int toggle_disabilitaScanMan = 2131951878;
        public static final int toggle_increment = 2131951879;
        public static final int toggle_scansione_X_descr = 2131951880;
        public static final int toggle_scansione_rapida = 2131951881;
        public static final int txtLicenza = 2131951882;
        public static final int txtNome = 2131951883;
        public static final int welcome = 2131951884;
        public static final int zoomlistetitle = 2131951885;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2132017160;
        public static final int AppThemeActionBarStyle = 2132017164;
        public static final int AppThemeMain = 2132017165;
        public static final int AppThemeMain_AppBarOverlayMain = 2132017166;
        public static final int AppThemeMain_NoActionBar = 2132017167;
        public static final int AppThemeMain_PopupOverlayMain = 2132017168;
        public static final int AppTheme_AppBarOverlay = 2132017161;
        public static final int AppTheme_NoActionBar = 2132017162;
        public static final int AppTheme_PopupOverlay = 2132017163;
        public static final int ButtonTheme = 2132017389;
        public static final int ButtonThemeWhite = 2132017390;
        public static final int CustomText = 2132017394;
        public static final int FullscreenActionBarStyle = 2132017396;
        public static final int FullscreenTheme = 2132017397;
        public static final int MyActionButtonOverflow = 2132017408;
        public static final int MyCheckTheme = 2132017409;
        public static final int MyEditTextTheme = 2132017410;
        public static final int ThemeSpinner = 2132017689;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {com.mirilix.syscan.R.attr.metaButtonBarButtonStyle, com.mirilix.syscan.R.attr.metaButtonBarStyle};
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 1;

        private styleable() {
        }
    }

    private R() {
    }
}
