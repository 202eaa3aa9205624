-- Seed rows the start reads (APP_ID = EL_RUNTIME_APP_ID of elfw.properties). The H2 URL runs this script on each new
-- connection, so each row is inserted only when it is absent: rows changed at run time keep their values.
MERGE INTO EL_APP T USING (VALUES ('ELFW', 'elfw', 'elfw runtime application', 1)) S(APP_ID, APP_NAME, APP_DESC, APP_ORDER)
  ON T.APP_ID = S.APP_ID WHEN NOT MATCHED THEN INSERT (APP_ID, APP_NAME, APP_DESC, APP_ORDER) VALUES (S.APP_ID, S.APP_NAME, S.APP_DESC, S.APP_ORDER);
MERGE INTO EL_SYS_PROP T USING (VALUES
  ('ELFW', 'EL_CORE_PROP', 'SERVER_MODE', 'REAL', 'server mode (DEV reloads the validator files)', 1),
  ('ELFW', 'EL_CORE_PROP', 'USER_HEADER_CLASS_NAME', 'com.syvitec.elfw.core.UserHeader', 'user header class', 2)) S(APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC, SORT_SEQ)
  ON T.APP_ID = S.APP_ID AND T.SYS_GROUP_ID = S.SYS_GROUP_ID AND T.SYS_KEY = S.SYS_KEY WHEN NOT MATCHED THEN INSERT (APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC, SORT_SEQ) VALUES (S.APP_ID, S.SYS_GROUP_ID, S.SYS_KEY, S.SYS_VAL, S.SYS_DESC, S.SORT_SEQ);
MERGE INTO EL_SVC T USING (VALUES
  ('ELFW', 'sample.SampleController.hello', 'sample.SampleController', 'hello', 'hello', 'sample service', 'N', '/sample/hello')) S(APP_ID, SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL)
  ON T.APP_ID = S.APP_ID AND T.SVC_ID = S.SVC_ID WHEN NOT MATCHED THEN INSERT (APP_ID, SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL) VALUES (S.APP_ID, S.SVC_ID, S.CLASS_NM, S.METHOD_NM, S.SVC_SUB, S.SVC_DESC, S.DEL_YN, S.REQ_URL);
MERGE INTO EL_SVC_CTR T USING (VALUES
  ('ELFW', 'sample.SampleController.hello', 'N', 'N', 'Y', 'Y', 'N', '0000', '2400', 'DEBUG', 'Y', '0', '0', 'N')) S(APP_ID, SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, XML_SVC_YN, JSON_SVC_YN, LOCK_YN, ENABLE_START_TIME, ENABLE_END_TIME, LOG_LEVEL, FLD_SVC_YN, SVC_TIME_OUT, SVC_THREAD_MAX, OPEN_API_USE_YN)
  ON T.APP_ID = S.APP_ID AND T.SVC_ID = S.SVC_ID WHEN NOT MATCHED THEN INSERT (APP_ID, SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, XML_SVC_YN, JSON_SVC_YN, LOCK_YN, ENABLE_START_TIME, ENABLE_END_TIME, LOG_LEVEL, FLD_SVC_YN, SVC_TIME_OUT, SVC_THREAD_MAX, OPEN_API_USE_YN) VALUES (S.APP_ID, S.SVC_ID, S.AUTH_CHECK_YN, S.SESSION_CHECK_YN, S.XML_SVC_YN, S.JSON_SVC_YN, S.LOCK_YN, S.ENABLE_START_TIME, S.ENABLE_END_TIME, S.LOG_LEVEL, S.FLD_SVC_YN, S.SVC_TIME_OUT, S.SVC_THREAD_MAX, S.OPEN_API_USE_YN);
MERGE INTO EL_SVC_GROUP_TREE T USING (VALUES ('ELFW', 'sample.SampleController.hello', 1)) S(APP_ID, SVC_ID, SVC_GROUP_NO)
  ON T.APP_ID = S.APP_ID AND T.SVC_ID = S.SVC_ID AND T.SVC_GROUP_NO = S.SVC_GROUP_NO WHEN NOT MATCHED THEN INSERT (APP_ID, SVC_ID, SVC_GROUP_NO) VALUES (S.APP_ID, S.SVC_ID, S.SVC_GROUP_NO);
MERGE INTO EL_SVC_AUTH T USING (VALUES ('ELFW', 1, 1, 'Y')) S(APP_ID, USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH)
  ON T.APP_ID = S.APP_ID AND T.USER_GROUP_NO = S.USER_GROUP_NO AND T.SVC_GROUP_NO = S.SVC_GROUP_NO WHEN NOT MATCHED THEN INSERT (APP_ID, USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH) VALUES (S.APP_ID, S.USER_GROUP_NO, S.SVC_GROUP_NO, S.SVC_AUTH);
MERGE INTO EL_USER_GROUP T USING (VALUES ('ELFW', 1, 'users', 1)) S(APP_ID, USER_GROUP_NO, USER_GROUP_NM, MENU_GROUP_NO)
  ON T.APP_ID = S.APP_ID AND T.USER_GROUP_NO = S.USER_GROUP_NO WHEN NOT MATCHED THEN INSERT (APP_ID, USER_GROUP_NO, USER_GROUP_NM, MENU_GROUP_NO) VALUES (S.APP_ID, S.USER_GROUP_NO, S.USER_GROUP_NM, S.MENU_GROUP_NO);
MERGE INTO EL_MENU_GROUP T USING (VALUES ('ELFW', 1, 'main', 0, 1)) S(APP_ID, MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, SORT_SEQ)
  ON T.APP_ID = S.APP_ID AND T.MENU_GROUP_NO = S.MENU_GROUP_NO WHEN NOT MATCHED THEN INSERT (APP_ID, MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, SORT_SEQ) VALUES (S.APP_ID, S.MENU_GROUP_NO, S.MENU_GROUP_NM, S.PARENT_MENU_GROUP_NO, S.SORT_SEQ);
MERGE INTO EL_MENU T USING (VALUES ('ELFW', 'M0001', 'sample', 1, 'Y', '/sample', 1)) S(APP_ID, MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ)
  ON T.APP_ID = S.APP_ID AND T.MENU_ID = S.MENU_ID WHEN NOT MATCHED THEN INSERT (APP_ID, MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ) VALUES (S.APP_ID, S.MENU_ID, S.MENU_NM, S.MENU_GROUP_NO, S.USED_YN, S.BASE_URL, S.SORT_SEQ);
-- Batch launcher reads EL_BAT_JOB_INFO/EL_BAT_JOB_PARAM; online nodes accept center-cut requests (token header Proworks-CenterCut-Auth-Token).
MERGE INTO EL_SYS_PROP T USING (VALUES
  ('ELFW', 'EL_CORE_PROP', 'EL_BATCH_DB_PARAM_MODE_YN', 'Y', 'batch launcher reads job settings and parameters from EL_BAT_JOB_INFO/EL_BAT_JOB_PARAM', 40),
  ('ELFW', 'EL_CORE_PROP', 'EL_CENTER_CUT_USE_YN', 'Y', 'online nodes record center-cut requests in EL_CTC_EXC/EL_CTC_RSLT', 41)) S(APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC, SORT_SEQ)
  ON T.APP_ID = S.APP_ID AND T.SYS_GROUP_ID = S.SYS_GROUP_ID AND T.SYS_KEY = S.SYS_KEY WHEN NOT MATCHED THEN INSERT (APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC, SORT_SEQ) VALUES (S.APP_ID, S.SYS_GROUP_ID, S.SYS_KEY, S.SYS_VAL, S.SYS_DESC, S.SORT_SEQ);
-- Kafka handler (KafkaUtil, ElKafkaHandlerAdapter): adapters, consumer group/topics, send wait; KAFKA_BOOTSTRAP_SERVERS and
-- KAFKA_CONSUMER_BASE_URL (the web app the consumer posts to) are set per site.
MERGE INTO EL_SYS_PROP T USING (VALUES
  ('ELFW', 'EL_CORE_PROP', 'KAFKA_ADAPTER_CLASS_NAME', 'com.syvitec.elfw.kafka.adapter.DefaultKafkaHandlerAdapter', 'kafka handler adapter', 60),
  ('ELFW', 'EL_CORE_PROP', 'KAFKA_PROCESS_ADAPTER_CLASS_NAME', 'com.syvitec.elfw.kafka.adapter.process.DefaultKafkaProcessAdapter', 'kafka process adapter', 61),
  ('ELFW', 'EL_CORE_PROP', 'KAFKA_CONSUMER_GROUPID', 'elfw', 'kafka consumer group', 63),
  ('ELFW', 'EL_CORE_PROP', 'KAFKA_TOPICS', 'elfw', 'kafka consumer topics (comma list)', 64),
  ('ELFW', 'EL_CORE_PROP', 'KAFKA_BROCKING_TIME_OUT', '10', 'seconds a send waits for the broker', 66)) S(APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC, SORT_SEQ)
  ON T.APP_ID = S.APP_ID AND T.SYS_GROUP_ID = S.SYS_GROUP_ID AND T.SYS_KEY = S.SYS_KEY WHEN NOT MATCHED THEN INSERT (APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC, SORT_SEQ) VALUES (S.APP_ID, S.SYS_GROUP_ID, S.SYS_KEY, S.SYS_VAL, S.SYS_DESC, S.SORT_SEQ);
-- Web request path (web.xml): output, auth and session switches (EL_SVC_CTR overrides auth/session per service), services return
-- their VO as elData, XML input is XStream; the web services of the framework user's test controller; a user for login.
MERGE INTO EL_SYS_PROP T USING (VALUES
  ('ELFW', 'EL_CORE_PROP', 'OUTPUT_JSON_DATA_SERVICE_YN', 'Y', 'services answer .pwkjson', 20),
  ('ELFW', 'EL_CORE_PROP', 'OUTPUT_XML_DATA_SERVICE_YN', 'Y', 'services answer .pwkxml', 21),
  ('ELFW', 'EL_CORE_PROP', 'OUTPUT_FLD_DATA_SERVICE_YN', 'Y', 'services answer .fld', 22),
  ('ELFW', 'EL_CORE_PROP', 'AUTH_CHECK_YN', 'N', 'service authority check (EL_SVC_AUTH), per service EL_SVC_CTR.AUTH_CHECK_YN', 23),
  ('ELFW', 'EL_CORE_PROP', 'SESSION_CHECK_YN', 'N', 'login session check, per service EL_SVC_CTR.SESSION_CHECK_YN', 24),
  ('ELFW', 'EL_CORE_PROP', 'EL_SERVICE_RETURN_VO_USED_YN', 'Y', 'a controller returns its VO, rendered as elData', 25),
  ('ELFW', 'EL_CORE_PROP', 'INPUT_XML_RESOLVER_ADAPTER_CLASS_NAME', 'com.syvitec.elfw.resolver.DefaultXmlAgumentResolverAdapter', '.pwkxml input is the XStream map of userHeader and the VO', 26)) S(APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC, SORT_SEQ)
  ON T.APP_ID = S.APP_ID AND T.SYS_GROUP_ID = S.SYS_GROUP_ID AND T.SYS_KEY = S.SYS_KEY WHEN NOT MATCHED THEN INSERT (APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC, SORT_SEQ) VALUES (S.APP_ID, S.SYS_GROUP_ID, S.SYS_KEY, S.SYS_VAL, S.SYS_DESC, S.SORT_SEQ);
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
MERGE INTO EL_USER T USING (VALUES ('ELFW', 'webuser', 'web user', 1, 'Y')) S(APP_ID, USER_ID, USER_NM, USER_GROUP_NO, USED_YN)
  ON T.APP_ID = S.APP_ID AND T.USER_ID = S.USER_ID WHEN NOT MATCHED THEN INSERT (APP_ID, USER_ID, USER_NM, USER_GROUP_NO, USED_YN) VALUES (S.APP_ID, S.USER_ID, S.USER_NM, S.USER_GROUP_NO, S.USED_YN);
