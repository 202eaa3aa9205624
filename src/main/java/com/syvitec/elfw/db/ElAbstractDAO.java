/*
 * Runs an iBATIS SqlMapClient batch over a list of parameter objects inside one transaction.
 * Statements are queued, sent in chunks of iCommitCnt rows, sent once more for the remainder, and
 * committed a single time at the end. insertBatch counts the rows handed to insert, while
 * updateBatch sums what the inherited update returns.
 */
package com.syvitec.elfw.db;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.syvitec.elfw.log.AppLog;

import java.util.ArrayList;

public class ElAbstractDAO extends SqlAbstractDAO {

    public long insertBatch(final String queryId, final ArrayList<Object> arrParamObject, int iCommitCnt)
            throws Exception {

        long loStart = System.currentTimeMillis();
        long loCnt = 0;

        SqlMapClient sqlMapClient = this.getSqlMapClient();
        try {

            sqlMapClient.startTransaction();
            sqlMapClient.startBatch();

            for (Object param : arrParamObject) {

                sqlMapClient.insert(queryId, param);
                loCnt++;

                // For example, with iCommitCnt 100 and 250 params, batches are sent after rows 100
                // and 200, and the final executeBatch sends the last 50. Only executeBatch runs
                // here, because the commit waits until the loop ends. An iCommitCnt of 0 makes the
                // modulo throw ArithmeticException.
                if (loCnt % iCommitCnt == 0) {

                    sqlMapClient.executeBatch();
                    sqlMapClient.startBatch();
                }
            }
            sqlMapClient.executeBatch();
            sqlMapClient.commitTransaction();

        } finally {

            // Placed in finally so the transaction is ended even when an insert or the commit
            // throws.
            sqlMapClient.endTransaction();
        }
        long loEnd = System.currentTimeMillis();

        AppLog.debug("- insertBatch Time:" + (loEnd - loStart));

        return loCnt;
    }

    public long updateBatch(final String queryId, final ArrayList<Object> arrParamObject, int iCommitCnt)
            throws Exception {

        long loStart = System.currentTimeMillis();
        long retCnt = 0;

        SqlMapClient sqlMapClient = this.getSqlMapClient();
        try {

            sqlMapClient.startTransaction();
            sqlMapClient.startBatch();

            long loCnt = 0;
            for (Object param : arrParamObject) {

                int iSucCnt = this.update(queryId, param);
                retCnt += iSucCnt;

                loCnt++;

                if (loCnt % iCommitCnt == 0) {

                    sqlMapClient.executeBatch();
                    sqlMapClient.startBatch();
                }
            }
            sqlMapClient.executeBatch();
            sqlMapClient.commitTransaction();

        } finally {

            sqlMapClient.endTransaction();
        }
        long loEnd = System.currentTimeMillis();

        AppLog.debug("- updateBatch Time:" + (loEnd - loStart));

        return retCnt;
    }

}
