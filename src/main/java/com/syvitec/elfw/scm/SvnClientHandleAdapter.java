/*
 * Checks out a Subversion repository at HEAD into a local directory, using connection settings
 * read from system properties in a database. The constructor fixes the data source name and
 * application id, and each checkOut first runs init, which reloads the properties through the DAO,
 * validates them, and builds the SVNKit repository and client manager. The target directory passed
 * to checkOut overrides the one loaded from properties. Configuration and SVN failures surface as
 * UserException, and property loading failures as ElException.
 */
package com.syvitec.elfw.scm;

import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElSysPropDao;
import com.syvitec.elfw.db.vo.ElSysPropVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.io.File;
import java.sql.Connection;
import java.util.Map;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

public class SvnClientHandleAdapter extends ScmClientHandleAdapter {

	/**
	 * These stay null until init runs and are overwritten on every checkOut.
	 */
	private SVNRepository repository = null;
	private SVNClientManager manager = null;
	private String svnUrl = null;
	private String user = null;
	private String pass = null;
	private String saveDir = null;

	/**
	 * Fixed at construction; dsName and appId select which connection and which application's
	 * properties are loaded.
	 */
	private final IElDaoFactory elDaoFactory;
	private final IElSysPropDao elSysPropDao;
	private final String dsName;
	private final String appId;

	public SvnClientHandleAdapter(Map<String, Object> scmInfo) {
		super(scmInfo);
		// Values are cast to String, so a non-String entry throws ClassCastException here.
		dsName = (String)scmInfo.get(DATA_SOURCE_NAME);
		appId = (String)scmInfo.get(APP_ID);
		AppLog.debug("- SvnClientHandleAdapter DsName : " + dsName);
		elDaoFactory = ElFactory.getElDaoFactory();
		elSysPropDao = elDaoFactory.getElSysPropDao();
	};

	/**
	 * Opens a connection for each call and returns the DAO's map keyed by property name; any
	 * failure is logged and rethrown as ElException code ERROR.SYS.003.
	 */
	private Map<String, ElSysPropVo> getSysPropList(){
		Connection con = null;
		Map<String, ElSysPropVo> map = null;
		try{
			con = DBUtil.getConnection(dsName);
			map = elSysPropDao.getList(con, appId);
			if (map != null) {
				AppLog.debug("- sysPropMap List : " + map.toString());
			}
		}catch(Exception e){
			AppLog.error("LOAD getSysPropList ERROR !");
			throw new ElException("ERROR.SYS.003", e);
		}finally{
			// Errors while closing are ignored so they cannot replace the result or the original
			// exception.
			try { con.close(); } catch (Exception ignored) {}
		}
		return map;
	};

	private void init() {

		Map<String, ElSysPropVo> sysPropMap = getSysPropList();
		if (sysPropMap == null) {
			throw new UserException("Please check the Svn information. (Register in property management)");
		}

		// A key that is absent leaves the field unchanged, so a value loaded by an earlier
		// checkOut stays in effect.
		if (sysPropMap.get("PROJECT_SOURCE_SVN_URL")	!= null) this.svnUrl = sysPropMap.get("PROJECT_SOURCE_SVN_URL").getSysVal();
		if (sysPropMap.get("PROJECT_SOURCE_SVN_USER")	!= null) this.user = sysPropMap.get("PROJECT_SOURCE_SVN_USER").getSysVal();
		if (sysPropMap.get("PROJECT_SOURCE_SVN_PASS")	!= null) this.pass = sysPropMap.get("PROJECT_SOURCE_SVN_PASS").getSysVal();
		if (sysPropMap.get("PROJECT_SOURCE_PATH")		!= null) this.saveDir = sysPropMap.get("PROJECT_SOURCE_PATH").getSysVal();

		AppLog.debug(" - svnUrl  : " + svnUrl);
		AppLog.debug(" - user    : " + user);
		// Only the presence of a password is logged, never its value.
		AppLog.debug(" - pass    : " + (pass != null ? "****" : null));
		AppLog.debug(" - saveDir : " + saveDir);

		// URL, user and password are required; saveDir is not checked here because checkOut may
		// receive one directly.
		if ( svnUrl!=null	&& user!=null	&& pass!=null) {
		} else {
			throw new UserException("Please check the Svn information. (Register in property management)");
		}

		// Registers the http/https and svn protocol factories so SVNRepositoryFactory.create can
		// open URLs of those schemes.
		DAVRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();

		try {
			repository = SVNRepositoryFactory.create( SVNURL.parseURIEncoded(this.svnUrl) );

			// Credentials from properties are attached to the repository, and the client manager
			// reuses that same authentication manager.
			ISVNAuthenticationManager authManager = SVNWCUtil.createDefaultAuthenticationManager(this.user, this.pass);
			repository.setAuthenticationManager(authManager);
			manager= SVNClientManager.newInstance(null,repository.getAuthenticationManager());
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			AppLog.error("Svn Init Error", e);
			throw new UserException("Svn initialization error");
		}
	};

	@Override
	public void checkOut(String _saveDir) throws ElException {
		init();
		// The argument wins over the property; with null passed and PROJECT_SOURCE_PATH set, that
		// path is used.
		if (_saveDir == null) _saveDir = saveDir;
		if ( _saveDir == null ) {
			throw new UserException("The location to save (project source location) is not specified. (Register in property management)");
		}
		SVNUpdateClient updateClient = manager.getUpdateClient();
		try {
			// Checks out HEAD as both peg and working revision, recursively to full depth, failing
			// rather than adopting unversioned files already in the target.
			updateClient.doCheckout(
					SVNURL.parseURIEncoded(svnUrl),
					new File(_saveDir),
					SVNRevision.HEAD,
					SVNRevision.HEAD,
					SVNDepth.INFINITY,
					false);
		} catch (Exception e) {
			AppLog.error("[Error] defaultCheckOut",e);
			// The underlying cause is logged above; callers receive only a generic message.
			throw new UserException("SVN CheckOut Error");
		}
	}

	public static void main(String[] args){
	}

}
