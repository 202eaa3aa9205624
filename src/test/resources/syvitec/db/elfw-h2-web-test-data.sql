-- The services of the framework user's test controller (web.ElWebSampleController), run once by ElWebTestServer.
MERGE INTO EL_SVC T USING (VALUES
  ('ELFW', 'web.ElWebSampleController.echo', 'com.syvitec.elfw.web.ElWebSampleController', 'echo', 'echo', 'web test echo', 'N', '/web/echo', NULL, NULL),
  ('ELFW', 'web.ElWebSampleController.login', 'com.syvitec.elfw.web.ElWebSampleController', 'login', 'login', 'web test login', 'N', '/web/login', NULL, NULL),
  ('ELFW', 'web.ElWebSampleController.logout', 'com.syvitec.elfw.web.ElWebSampleController', 'logout', 'logout', 'web test logout', 'N', '/web/logout', NULL, NULL),
  ('ELFW', 'web.ElWebSampleController.secure', 'com.syvitec.elfw.web.ElWebSampleController', 'secure', 'secure', 'web test session and auth checked', 'N', '/web/secure', NULL, NULL),
  ('ELFW', 'web.ElWebSampleController.denied', 'com.syvitec.elfw.web.ElWebSampleController', 'denied', 'denied', 'web test no authority', 'N', '/web/denied', NULL, NULL),
  ('ELFW', 'web.ElWebSampleController.locked', 'com.syvitec.elfw.web.ElWebSampleController', 'locked', 'locked', 'web test locked', 'N', '/web/locked', NULL, NULL),
  ('ELFW', 'web/dbfld', 'com.syvitec.elfw.web.ElWebSampleController', 'dbfld', 'dbfld', 'web test DB-defined FLD', 'N', '/web/dbfld', 'WEB_DBFLD_IN', 'WEB_DBFLD_OUT')) S(APP_ID, SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID)
  ON T.APP_ID = S.APP_ID AND T.SVC_ID = S.SVC_ID WHEN NOT MATCHED THEN INSERT (APP_ID, SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID) VALUES (S.APP_ID, S.SVC_ID, S.CLASS_NM, S.METHOD_NM, S.SVC_SUB, S.SVC_DESC, S.DEL_YN, S.REQ_URL, S.IN_INF_ID, S.OUT_INF_ID);
MERGE INTO EL_SVC_CTR T USING (VALUES
  ('ELFW', 'web.ElWebSampleController.secure', 'Y', 'Y', 'N'),
  ('ELFW', 'web.ElWebSampleController.denied', 'Y', 'N', 'N'),
  ('ELFW', 'web.ElWebSampleController.locked', 'N', 'N', 'Y')) S(APP_ID, SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, LOCK_YN)
  ON T.APP_ID = S.APP_ID AND T.SVC_ID = S.SVC_ID WHEN NOT MATCHED THEN INSERT (APP_ID, SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, LOCK_YN) VALUES (S.APP_ID, S.SVC_ID, S.AUTH_CHECK_YN, S.SESSION_CHECK_YN, S.LOCK_YN);
MERGE INTO EL_SVC_GROUP_TREE T USING (VALUES
  ('ELFW', 'web.ElWebSampleController.secure', 1),
  ('ELFW', 'web.ElWebSampleController.denied', 2)) S(APP_ID, SVC_ID, SVC_GROUP_NO)
  ON T.APP_ID = S.APP_ID AND T.SVC_ID = S.SVC_ID AND T.SVC_GROUP_NO = S.SVC_GROUP_NO WHEN NOT MATCHED THEN INSERT (APP_ID, SVC_ID, SVC_GROUP_NO) VALUES (S.APP_ID, S.SVC_ID, S.SVC_GROUP_NO);
MERGE INTO EL_SVC_INF T USING (VALUES
  ('ELFW', 'WEB_DBFLD_IN', 'name', 10, 1),
  ('ELFW', 'WEB_DBFLD_OUT', 'name', 10, 1),
  ('ELFW', 'WEB_DBFLD_OUT', 'message', 20, 2)) S(APP_ID, INF_ID, PHY_NM, FLD_LEN, SORT_SEQ)
  ON T.APP_ID = S.APP_ID AND T.INF_ID = S.INF_ID AND T.PHY_NM = S.PHY_NM WHEN NOT MATCHED THEN INSERT (APP_ID, INF_ID, PHY_NM, LOG_NM, TYPE_NM, FLD_YN, FLD_LEN, FLD_DOT_LEN, DELI_YN, SORT_SEQ, INF_USE_YN) VALUES (S.APP_ID, S.INF_ID, S.PHY_NM, S.PHY_NM, 'String', 'Y', S.FLD_LEN, 0, 'N', S.SORT_SEQ, 'Y');
