/*
 * Checks that loading the metadata leaves the singleton managers and the property lookup holding
 * the seeded rows. The load runs once in @BeforeAll. Both tests then only read from the managers,
 * so they depend on that load having run and on the seeded service, group, user group and menu
 * rows staying as they are.
 */
package com.syvitec.elfw.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElTestSupport;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.h2.ElDefaultDaoFactory;

/**
 * The metadata load that ElCoreConfig.coreConfigProcess runs behind the licence check, over the
 * shipped H2 schema and seed rows.
 */
class ElMetadataLoadTest {

	/**
	 * A service key that exists in the seed rows. The assertion below expects its class name to be
	 * this key without its last segment.
	 */
	private static final String SVC = "sample.SampleController.hello";

	@BeforeAll
	static void load() throws Exception {
		ElTestSupport.loadMetadata();
	}

	@Test
	void managersHoldTheSeededRows() {
		assertTrue(ElFactory.getElDaoFactory() instanceof ElDefaultDaoFactory);
		assertEquals("sample.SampleController", ElSvcManager.getInstance().getSvcInfo(SVC).getClassNm());
		// The service belongs to group 1 only. That same group list is passed to getSvcAuth for
		// user group 1 on the next check.
		assertEquals(new ArrayList<>(java.util.List.of(1)), ElSvcManager.getInstance().getSvcGroupNos(SVC));
		assertEquals("Y", ElSvcCtrManager.getInstance().getSvcCtrVo(SVC).getJsonSvcYn());
		assertNotNull(ElSvcAuthManager.getInstance().getSvcAuth(1, ElSvcManager.getInstance().getSvcGroupNos(SVC)));
		assertEquals("users", ElUserGroupManager.getInstance().getUserGroupVo(1).getUserGroupNm());
		assertEquals(1, ElMenuGroupManager.getInstance().getElMenuList(1).size());
	}

	@Test
	void sysPropValueAndDefault() {
		assertEquals("REAL", ElConfig.getServerMode());
		assertEquals("com.syvitec.elfw.core.UserHeader", ElConfig.getValue("USER_HEADER_CLASS_NAME", "x"));
		// For a missing key, getValue returns the default it was given. The raw manager lookup and
		// getSvcInfo for an unknown service both return null.
		assertEquals("fallback", ElConfig.getValue("NO_SUCH_KEY", "fallback"));
		assertNull(ElSysPropManager.getInstance().getSysPropVoSysValue("NO_SUCH_KEY"));
		assertNull(ElSvcManager.getInstance().getSvcInfo("no.such.Service"));
	}
}
