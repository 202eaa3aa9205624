-- The services of the framework user's test controller (web.ElWebSampleController), run once by ElWebTestServer.
MERGE INTO EL_SVC T USING (VALUES
  ('ELFW', 'web.ElWebSampleController.echo', 'com.syvitec.elfw.web.ElWebSampleController', 'echo', 'echo', 'web test echo', 'N', '/web/echo'),
  ('ELFW', 'web.ElWebSampleController.login', 'com.syvitec.elfw.web.ElWebSampleController', 'login', 'login', 'web test login', 'N', '/web/login'),
  ('ELFW', 'web.ElWebSampleController.logout', 'com.syvitec.elfw.web.ElWebSampleController', 'logout', 'logout', 'web test logout', 'N', '/web/logout'),
  ('ELFW', 'web.ElWebSampleController.secure', 'com.syvitec.elfw.web.ElWebSampleController', 'secure', 'secure', 'web test session and auth checked', 'N', '/web/secure'),
  ('ELFW', 'web.ElWebSampleController.denied', 'com.syvitec.elfw.web.ElWebSampleController', 'denied', 'denied', 'web test no authority', 'N', '/web/denied'),
  ('ELFW', 'web.ElWebSampleController.locked', 'com.syvitec.elfw.web.ElWebSampleController', 'locked', 'locked', 'web test locked', 'N', '/web/locked')) S(APP_ID, SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL)
  ON T.APP_ID = S.APP_ID AND T.SVC_ID = S.SVC_ID WHEN NOT MATCHED THEN INSERT (APP_ID, SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL) VALUES (S.APP_ID, S.SVC_ID, S.CLASS_NM, S.METHOD_NM, S.SVC_SUB, S.SVC_DESC, S.DEL_YN, S.REQ_URL);
MERGE INTO EL_SVC_CTR T USING (VALUES
  ('ELFW', 'web.ElWebSampleController.secure', 'Y', 'Y', 'N'),
  ('ELFW', 'web.ElWebSampleController.denied', 'Y', 'N', 'N'),
  ('ELFW', 'web.ElWebSampleController.locked', 'N', 'N', 'Y')) S(APP_ID, SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, LOCK_YN)
  ON T.APP_ID = S.APP_ID AND T.SVC_ID = S.SVC_ID WHEN NOT MATCHED THEN INSERT (APP_ID, SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, LOCK_YN) VALUES (S.APP_ID, S.SVC_ID, S.AUTH_CHECK_YN, S.SESSION_CHECK_YN, S.LOCK_YN);
MERGE INTO EL_SVC_GROUP_TREE T USING (VALUES
  ('ELFW', 'web.ElWebSampleController.secure', 1),
  ('ELFW', 'web.ElWebSampleController.denied', 2)) S(APP_ID, SVC_ID, SVC_GROUP_NO)
  ON T.APP_ID = S.APP_ID AND T.SVC_ID = S.SVC_ID AND T.SVC_GROUP_NO = S.SVC_GROUP_NO WHEN NOT MATCHED THEN INSERT (APP_ID, SVC_ID, SVC_GROUP_NO) VALUES (S.APP_ID, S.SVC_ID, S.SVC_GROUP_NO);
