/*
 * Inserts three EL_SVC rows under APP_ID WSQ once for the class and deletes them afterwards, so
 * both tests read the same rows through the DAO that the ElFactory DAO factory returns. One test
 * checks prefix listing and a full detail read. The other checks null columns, an unknown service
 * id and an app with no rows.
 */
package com.syvitec.elfw.websquare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.syvitec.elfw.ElAsyncTestSupport;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElWebSquareMessageDao;
import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.websquare.vo.ElWebSquareMessageListDataVo;
import com.syvitec.elfw.websquare.vo.ElWebSquareMessageListRecordVo;

/**
 * The h2 ElWebSquareMessageDao from the DAO factory lists the services of an app (EL_SVC rows made
 * for the run under their own APP_ID) and reads one service's detail.
 */
class ElWebSquareMessageDaoTest {

	/**
	 * Returned by ElAsyncTestSupport.init and kept for the cleanup in drop.
	 */
	private static JdbcTemplate jdbc;

	@BeforeAll
	static void rows() throws Exception {
		jdbc = ElAsyncTestSupport.init();
		// MERGE keyed on APP_ID and SVC_ID lets the rows be written again without a duplicate-key
		// error.
		String sql = "MERGE INTO EL_SVC (APP_ID, SVC_ID, SVC_SUB, SVC_DESC, IN_INF_ID, OUT_INF_ID) KEY (APP_ID, SVC_ID) VALUES ('WSQ', ?, ?, ?, ?, ?)";
		jdbc.update(sql, "emp.EmpController.list", "employee list", "lists employees", "EMP_IN", "EMP_OUT");
		// The save service has a null description and null interface ids, which the second test
		// reads back as empty strings.
		jdbc.update(sql, "emp.EmpController.save", "employee save", null, null, null);
		jdbc.update(sql, "dept.DeptController.list", "dept list", "lists depts", "DEPT_IN", "DEPT_OUT");
	}

	@AfterAll
	static void drop() {
		jdbc.update("DELETE FROM EL_SVC WHERE APP_ID = 'WSQ'");
	}

	@Test
	void listsAndReadsServicesIntoTheMessageVos() throws Exception {
		IElWebSquareMessageDao dao = ElFactory.getElDaoFactory().getElWebSquareMessageDao();
		ElWebSquareMessageListDataVo data = new ElWebSquareMessageListDataVo();
		// The prefix emp. matches two of the three rows; the first one returned is the list
		// service, with its id from SVC_ID and its name from SVC_SUB.
		data.setRecord(dao.getServiceList("WSQ", "emp."));
		assertEquals(2, data.getRecord().size());
		ElWebSquareMessageListRecordVo first = data.getRecord().get(0);
		assertEquals("emp.EmpController.list", first.getId());
		assertEquals("employee list", first.getName());
		// A null prefix matches every row of the app, three here.
		assertEquals(3, dao.getServiceList("WSQ", null).size());

		ElSvcVo detail = dao.getServiceDetail("WSQ", "emp.EmpController.list");
		assertEquals("lists employees", detail.getSvcDesc());
		assertEquals("EMP_IN", detail.getInInfId());
		assertEquals("EMP_OUT", detail.getOutInfId());
	}

	@Test
	void emptyColumnsUnknownServiceAndNoMatch() throws Exception {
		IElWebSquareMessageDao dao = ElFactory.getElDaoFactory().getElWebSquareMessageDao();
		ElSvcVo saved = dao.getServiceDetail("WSQ", "emp.EmpController.save");
		// Null columns come back as empty strings, not as null.
		assertEquals("", saved.getSvcDesc());
		assertEquals("", saved.getInInfId());
		// An unknown service still yields a vo, but its fields are null rather than empty strings.
		assertNull(dao.getServiceDetail("WSQ", "no.such.Service").getSvcDesc());
		List<ElWebSquareMessageListRecordVo> none = dao.getServiceList("NO_APP", "emp.");
		assertTrue(none.isEmpty());
	}
}
