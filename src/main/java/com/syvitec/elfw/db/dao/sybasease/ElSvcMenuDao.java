/*
 * Loads, for the application id named in ElConfig, each menu id with its service id and that
 * service's request URL, ordered by menu id. It opens and closes its own connection and wraps any
 * failure in ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybasease;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcMenuDao;
import com.syvitec.elfw.db.vo.ElSvcMenuVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * 응용 메뉴 관련 Dao입니다.
 *
 */
public class ElSvcMenuDao implements IElSvcMenuDao {

	/**
	 * 메뉴 정보 리스트를 가져온다.
	 * @return
	 */
	@Override
	public ArrayList<ElSvcMenuVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElSvcMenuVo> list = new ArrayList<ElSvcMenuVo>();
		try{
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());



			// The join keeps only menu rows whose service exists in EL_SVC under the same
			// application, so a menu pointing at a missing service is left out.
			ps = con.prepareStatement("SELECT A.SVC_ID, A.MENU_ID, B.REQ_URL FROM EL_SVC_MENU A" +
					" , EL_SVC B" +
					" WHERE A.SVC_ID = B.SVC_ID" +
					" AND A.APP_ID = B.APP_ID" +
					" AND A.APP_ID= ?" +
					" ORDER BY A.MENU_ID ASC");
			// The application id comes from configuration, not from a parameter, so this always
			// reads the running application's menus.
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			while(rs.next()){
				ElSvcMenuVo vo = new ElSvcMenuVo();
				vo.setSvcId(rs.getString("SVC_ID") == null ? null:rs.getString("SVC_ID").trim());
				vo.setMenuId(rs.getString("MENU_ID") == null ? null:rs.getString("MENU_ID").trim());
				vo.setReqUrl(rs.getString("REQ_URL") == null ? null:rs.getString("REQ_URL").trim());

				list.add(vo);
			}

		}catch(Exception e){

			AppLog.error("LOAD ElSvcMenuVo ERROR !" ,e);
			throw new ElException("ERROR.SYS.003", e);

		}finally{

			// Closes in reverse order of opening; a null from an earlier failure is ignored.
			try{rs.close();}catch(Exception e){};
			try{ps.close();}catch(Exception e){};
			try{con.close();}catch(Exception e){};


		}

		return list;
	}

}
