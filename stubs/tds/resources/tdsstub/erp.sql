-- Stand-in for the SQL Server database of the company's ERP (Business), for runs and tests of
-- the app: not real data and not a real server. tdsstub.TdsServer runs this script (H2,
-- MSSQLServer mode) once for every database name it is asked for, so every database (SYSCAN1,
-- SYSCAN2, ARCPROC, ...) holds every table below with the same rows. Only the tables and
-- columns the app's queries use are here. Companies (codditt): PROVA and PROVA2.

CREATE TABLE tabanaz (codditt VARCHAR(12) NOT NULL PRIMARY KEY, tb_azrags1 VARCHAR(40),
  tb_azpiva VARCHAR(16), tb_azcodf VARCHAR(16));
INSERT INTO tabanaz VALUES ('PROVA', 'PROVA SRL', '01234567890', '01234567890'),
  ('PROVA2', 'SECONDA PROVA SPA', '', 'PRVSCN80A01H501U'),
  ('PROVA3', 'TERZA PROVA SNC', NULL, 'TRZPRV80A01H501U');

-- Articles. ar_blocco 'S' = blocked; ar_geslotti 'S' = lot-managed; NC = the generic code
-- (setting strArticolo) used for barcodes not found in the ERP.
CREATE TABLE artico (codditt VARCHAR(12) NOT NULL, ar_codart VARCHAR(50) NOT NULL,
  ar_descr VARCHAR(40), ar_desint VARCHAR(40), ar_unmis VARCHAR(3), ar_ubicaz VARCHAR(18),
  ar_gif1 VARCHAR(255), ar_blocco VARCHAR(1) DEFAULT 'N' NOT NULL, ar_geslotti VARCHAR(1) DEFAULT 'N' NOT NULL,
  PRIMARY KEY (codditt, ar_codart));
INSERT INTO artico VALUES
  ('PROVA', 'ART001', 'VITE TE M8X40 ZINCATA', 'VITE TESTA ESAGONALE UNI 5739', 'PZ', 'A-01-01', '', 'N', 'N'),
  ('PROVA', 'ART002', 'DADO ESAGONALE M8', NULL, 'PZ', 'A-01-02', '', 'N', 'N'),
  ('PROVA', 'ART003', 'COLLA VINILICA 1 KG', 'ADESIVO VINILICO PER LEGNO', 'KG', 'B-02-01', '', 'N', 'S'),
  ('PROVA', 'ART004', 'GUANTI DA LAVORO TG. 9', NULL, 'PA', 'C-01-05', '', 'N', 'N'),
  ('PROVA', 'ART005', 'TRAPANO A PERCUSSIONE 800W', NULL, 'PZ', NULL, NULL, 'S', 'N'),
  ('PROVA', 'NC', 'ARTICOLO NON CODIFICATO', NULL, 'PZ', NULL, NULL, 'N', 'N'),
  ('PROVA2', 'B001', 'CAVO ELETTRICO 3X1,5 (MT)', NULL, 'MT', 'E-01-01', '', 'N', 'N'),
  ('PROVA2', 'B002', 'INTERRUTTORE BIPOLARE 16A', NULL, 'PZ', 'E-02-01', '', 'N', 'N'),
  ('PROVA2', 'NC', 'ARTICOLO NON CODIFICATO', NULL, 'PZ', NULL, NULL, 'N', 'N');

CREATE TABLE barcode (codditt VARCHAR(12) NOT NULL, bc_codart VARCHAR(50) NOT NULL,
  bc_code VARCHAR(50) NOT NULL, bc_unmis VARCHAR(3), bc_quant DECIMAL(18,4) DEFAULT 1,
  bc_datins DATETIME, bc_orins INT DEFAULT 0, bc_datagg DATETIME, bc_oragg INT DEFAULT 0,
  bc_tipo VARCHAR(1) DEFAULT 'E', bc_tagl VARCHAR(4) DEFAULT '', bc_fase INT DEFAULT 0,
  bc_divisore DECIMAL(18,4) DEFAULT 1, bc_ultagg DATETIME, PRIMARY KEY (codditt, bc_code));
INSERT INTO barcode (codditt, bc_codart, bc_code, bc_unmis, bc_quant, bc_datins, bc_datagg, bc_ultagg) VALUES
  ('PROVA', 'ART001', '8001234567897', 'PZ', 1, '2024-01-10', '2024-01-10', '2024-01-10'),
  ('PROVA', 'ART002', '8001234567903', 'PZ', 1, '2024-01-10', '2024-01-10', '2024-01-10'),
  ('PROVA', 'ART003', '8001234567910', 'KG', 1, '2024-01-10', '2024-01-10', '2024-01-10'),
  ('PROVA', 'ART004', '8001234567927', 'PA', 1, '2024-01-10', '2024-01-10', '2024-01-10'),
  ('PROVA', 'ART004', '8001234567934', 'PA', 12, '2024-01-10', '2024-01-10', '2024-01-10'),
  ('PROVA', 'ART005', '8001234567941', 'PZ', 1, '2024-01-10', '2024-01-10', '2024-01-10'),
  ('PROVA2', 'B001', '8009876543217', 'MT', 1, '2024-01-10', '2024-01-10', '2024-01-10'),
  ('PROVA2', 'B002', '8009876543224', 'PZ', 1, '2024-01-10', '2024-01-10', '2024-01-10');

-- Stock: artprox = all warehouses, artpro = per warehouse.
CREATE TABLE artprox (codditt VARCHAR(12) NOT NULL, apx_codart VARCHAR(50) NOT NULL,
  apx_esist DECIMAL(18,4) DEFAULT 0, PRIMARY KEY (codditt, apx_codart));
INSERT INTO artprox VALUES ('PROVA', 'ART001', 1250), ('PROVA', 'ART002', 830), ('PROVA', 'ART003', 70),
  ('PROVA', 'ART004', 96), ('PROVA', 'ART005', 3), ('PROVA2', 'B001', 500), ('PROVA2', 'B002', 40);

CREATE TABLE artpro (codditt VARCHAR(12) NOT NULL, ap_codart VARCHAR(50) NOT NULL,
  ap_magaz SMALLINT NOT NULL, ap_esist DECIMAL(18,4) DEFAULT 0, PRIMARY KEY (codditt, ap_codart, ap_magaz));
INSERT INTO artpro VALUES ('PROVA', 'ART001', 1, 1000), ('PROVA', 'ART001', 2, 200), ('PROVA', 'ART001', 50, 50),
  ('PROVA', 'ART002', 1, 800), ('PROVA', 'ART002', 50, 30), ('PROVA', 'ART003', 1, 65), ('PROVA', 'ART003', 50, 5),
  ('PROVA', 'ART004', 1, 72), ('PROVA', 'ART004', 2, 24), ('PROVA', 'ART005', 1, 3), ('PROVA2', 'B001', 1, 500), ('PROVA2', 'B002', 1, 40);

-- Warehouses; tb_hhfurg 'S' marks a van.
CREATE TABLE tabmaga (codditt VARCHAR(12) NOT NULL, tb_codmaga SMALLINT NOT NULL,
  tb_desmaga VARCHAR(40), tb_hhfurg VARCHAR(1) DEFAULT 'N', PRIMARY KEY (codditt, tb_codmaga));
INSERT INTO tabmaga VALUES ('PROVA', 1, 'MAGAZZINO CENTRALE', 'N'), ('PROVA', 2, 'MAGAZZINO SECONDARIO', 'N'),
  ('PROVA', 50, 'FURGONE 1 - ROSSI', 'S'), ('PROVA', 51, 'FURGONE 2 - BIANCHI', 'S'),
  ('PROVA2', 1, 'DEPOSITO', 'N'), ('PROVA2', 60, 'FURGONE ASSISTENZA', 'S');

-- Lots of the lot-managed ART003, and their stock per warehouse.
CREATE TABLE analotti (codditt VARCHAR(12) NOT NULL, alo_codart VARCHAR(50) NOT NULL,
  alo_lotto INT NOT NULL, alo_lottox VARCHAR(50), alo_dtcarbus DATETIME, alo_dtlibera DATETIME,
  alo_dtprep DATETIME, alo_dtscad DATETIME, alo_ultagg DATETIME, PRIMARY KEY (codditt, alo_codart, alo_lotto));
INSERT INTO analotti VALUES
  ('PROVA', 'ART003', 1, 'L2401', '2024-02-01', '2024-02-01', '2024-01-20', '2027-06-30', '2024-02-01'),
  ('PROVA', 'ART003', 2, 'L2502', '2025-03-01', '2025-03-01', '2025-02-15', '2028-03-31', '2025-03-01'),
  ('PROVA', 'ART003', 3, 'L2303', '2023-05-01', '2023-05-01', '2023-04-20', '2026-01-31', '2023-05-01');

CREATE TABLE lotcpro (codditt VARCHAR(12) NOT NULL, lp_codart VARCHAR(50) NOT NULL, lp_lotto INT NOT NULL,
  lp_magaz SMALLINT NOT NULL, lp_esist DECIMAL(18,4) DEFAULT 0, PRIMARY KEY (codditt, lp_codart, lp_lotto, lp_magaz));
INSERT INTO lotcpro VALUES ('PROVA', 'ART003', 1, 1, 40), ('PROVA', 'ART003', 2, 1, 25), ('PROVA', 'ART003', 3, 1, 0),
  ('PROVA', 'ART003', 1, 50, 5);

-- Jobs (commesse): open while co_dtchiu is in the future; impreven = jobs from projects.
CREATE TABLE commess (codditt VARCHAR(12) NOT NULL, co_comme INT NOT NULL, co_descr1 VARCHAR(40),
  co_dtchiu DATETIME, PRIMARY KEY (codditt, co_comme));
INSERT INTO commess VALUES ('PROVA', 24001, 'CANTIERE VIA ROMA 12', '2099-12-31'),
  ('PROVA', 24002, 'MANUTENZIONE UFFICI COMUNALI', '2099-12-31'),
  ('PROVA', 23010, 'RISTRUTTURAZIONE SCUOLA (CHIUSA)', '2025-06-30'),
  ('PROVA2', 25001, 'IMPIANTO ELETTRICO CONDOMINIO', '2099-12-31');

CREATE TABLE impreven (codditt VARCHAR(12) NOT NULL, ipr_commeca INT NOT NULL, ipr_descr1 VARCHAR(40),
  ipr_status VARCHAR(1), ipr_dtaper DATETIME, PRIMARY KEY (codditt, ipr_commeca));
INSERT INTO impreven VALUES ('PROVA', 24001, 'CANTIERE VIA ROMA 12', 'A', '2024-02-01'),
  ('PROVA', 24002, 'MANUTENZIONE UFFICI COMUNALI', 'A', '2024-05-15'),
  ('PROVA', 23010, 'RISTRUTTURAZIONE SCUOLA (CHIUSA)', 'C', '2023-03-01'),
  ('PROVA2', 25001, 'IMPIANTO ELETTRICO CONDOMINIO', 'A', '2025-01-10');

-- Price lists: ART001 none in force (one expired), ART002 one, ART004 three, ART003 one.
CREATE TABLE listini (codditt VARCHAR(12) NOT NULL, lc_codart VARCHAR(50) NOT NULL, lc_listino SMALLINT NOT NULL,
  lc_prezzo DECIMAL(18,4), lc_datagg DATETIME NOT NULL, lc_datscad DATETIME,
  PRIMARY KEY (codditt, lc_codart, lc_listino, lc_datagg));
INSERT INTO listini VALUES ('PROVA', 'ART001', 1, 0.2200, '2023-01-01', '2025-12-31'),
  ('PROVA', 'ART002', 1, 0.0800, '2024-01-01', '2099-12-31'),
  ('PROVA', 'ART003', 1, 8.9000, '2024-01-01', '2099-12-31'),
  ('PROVA', 'ART004', 1, 3.5000, '2024-01-01', '2099-12-31'),
  ('PROVA', 'ART004', 2, 3.2000, '2024-01-01', '2099-12-31'),
  ('PROVA', 'ART004', 3, 2.9500, '2024-01-01', '2099-12-31'),
  ('PROVA2', 'B001', 1, 0.9500, '2024-01-01', '2099-12-31');

-- Operation types of the handheld: C and D ask for a job, M for a van, any other type (I) only
-- records the document.
CREATE TABLE tabhhop (codditt VARCHAR(12) NOT NULL, tb_codhhop INT NOT NULL, tb_deshhop VARCHAR(40),
  tb_hhtipo VARCHAR(1), PRIMARY KEY (codditt, tb_codhhop));
INSERT INTO tabhhop VALUES ('PROVA', 1, 'CARICO CANTIERE', 'C'), ('PROVA', 2, 'RESO DA CANTIERE', 'D'),
  ('PROVA', 3, 'CARICO FURGONE', 'M'), ('PROVA', 4, 'INVENTARIO', 'I'),
  ('PROVA2', 1, 'CARICO CANTIERE', 'C'), ('PROVA2', 3, 'CARICO FURGONE', 'M');

-- Types of transport document (common to all companies); only those with '^' are offered.
CREATE TABLE tabtpbf (tb_codtpbf SMALLINT NOT NULL PRIMARY KEY, tb_destpbf VARCHAR(40));
INSERT INTO tabtpbf VALUES (1, 'DDT VENDITA^'), (2, 'DDT C/LAVORAZIONE^'), (3, 'DDT RESO FORNITORE'), (4, 'BOLLA INTERNA^');

-- Lists sent by the handhelds (tablsar) and their rows (listsar); list 1 is already there.
CREATE TABLE tablsar (codditt VARCHAR(12) NOT NULL, tb_codlsar INT NOT NULL, tb_deslsar VARCHAR(50),
  tb_codmagap SMALLINT, tb_dtcomp DATETIME, tb_status VARCHAR(1), tb_lsarnote VARCHAR(255),
  tb_riferim VARCHAR(50), tb_opnomest VARCHAR(20), PRIMARY KEY (codditt, tb_codlsar));
INSERT INTO tablsar VALUES ('PROVA', 1, 'SCAFFALE A - 01/12/26 - 10:30', 1, '2026-12-01 10:30:00', 'C',
  'TERMINALE1', '', 'MROSSI');

CREATE TABLE listsar (codditt VARCHAR(12) NOT NULL, lsa_codlsar INT NOT NULL, lsa_riga INT NOT NULL,
  lsa_codart VARCHAR(50), lsa_barcode VARCHAR(50), lsa_note VARCHAR(255), lsa_trattato VARCHAR(1),
  lsa_esist DECIMAL(18,4), lsa_commeca INT DEFAULT 0, lsa_lotto INT DEFAULT 0,
  PRIMARY KEY (codditt, lsa_codlsar, lsa_riga));
INSERT INTO listsar VALUES ('PROVA', 1, 1, 'ART001', '8001234567897', NULL, 'S', 10, 24001, 0),
  ('PROVA', 1, 2, 'ART003', '8001234567910', NULL, 'S', 2, 24001, 1),
  ('PROVA', 1, 3, 'NC', '8000000000001', 'SCATOLA NON CODIFICATA', 'S', 1, 0, 0);

-- Operators (the app reads them from the ARCPROC database).
CREATE TABLE OPERAT (OpNome VARCHAR(20) NOT NULL PRIMARY KEY, OpDescont VARCHAR(40), OpDescont2 VARCHAR(40));
INSERT INTO OPERAT VALUES ('MROSSI', 'MARIO', 'ROSSI'), ('LBIANCHI', 'LUCA', 'BIANCHI');
