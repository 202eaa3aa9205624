/*
 * Runs a login or logout through the login adapter named in ElConfig. On success it writes or
 * clears the session user header through the configured session adapters. With the framework login
 * check on, a login first requires the id to exist as a user of the running app, and the stored
 * header gets that user's group. LoginException and AdapterException pass through after logging,
 * and other failures become a LoginException keyed by stage: 001 for login, 002 for logout, 003
 * for session work.
 */
package com.syvitec.elfw.login;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.db.vo.ElUserGroupVo;
import com.syvitec.elfw.db.vo.ElUserVo;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.meta.ElUserGroupManager;
import com.syvitec.elfw.service.ElUserService;
import com.syvitec.elfw.session.SessionAdapter;
import com.syvitec.elfw.session.SessionDataAdapter;
import com.syvitec.elfw.util.ControllerContextUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * <pre>
 * 
 * 로그인 프로세스 
 *  - 로그인 로직 관리.
 * </pre>
 */
public class LoginProcessor
{

    /**
     * Filled by bean-name injection, and the class never assigns it, so the framework login check
     * relies on an instance created by the container.
     */
    @Resource(name = "elUserService")
	private ElUserService elUserService;
    
    /**
     * LoginProcessor
     * <pre>
     * 로그인 Process
		
     * </pre>
     * 
     * @param request
     * @param id
     * @param arg
     * @return
     * @throws LoginException
     */
    public LoginInfo processLogin(HttpServletRequest request, String id, Object... arg) throws LoginException
    {
	try
	{
		// A null request is replaced by the one bound to the current thread's request context, so
		// callers can pass null while a request is being handled.
		if(request == null)
		{
			request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		}
	    Adapter adapter = AdapterManager.getInstance().getAdapter(ElConfig.getLoginAdapterClassName(), null);
	    // The configured login adapter class must extend LoginAdapter, or the cast fails and the
	    // generic catch reports ERROR.LOGIN.001.
	    LoginAdapter loginAdapter = (LoginAdapter)adapter;
		
		if(ElConfig.isFrameworkLoginCheck())
		{
			// 실행 중인 appId 기준으로 등록된 사용자인지 확인함.
			ElUserVo vo = new ElUserVo();
			vo.setUserId(id);
			vo.setAppId(ElConfig.getRunAppId());
			
			vo = elUserService.selectElUser(vo);	// 조회
			
			if( vo == null )
			{
				throw new LoginException ("ERROR.LOGIN.005");
			}
		}
			
		LoginInfo info1 = loginAdapter.login(request, id, arg);	// 처리
	    // The session is written only when the adapter reports success. A failed result is
	    // returned as is, with no session change.
	    if(info1.isSuc())
	    {
		// 성공시 세션처리
		this.setSession(request, id, arg);
	    }
	    return info1;
	} catch (LoginException e2)
	{
		// A LoginException from the user check, the adapter or setSession is logged and rethrown
		// with its own message key.
		AppLog.error("[LOGIN ERROR]" + e2.getMessage(), e2);
		throw e2;
	} catch (AdapterException e1)
	{
	    AppLog.error("[LOGIN2 ERROR]" + e1.getMessage(), e1);
	    throw e1;
	} catch(Exception e)
	{
		e.printStackTrace();
	    AppLog.error("[Login ERROR]", e);
		AppLog.error("- Login Adapter Class Name : "+ElConfig.getLoginAdapterClassName());
	    // Any other failure, such as a missing request context or a failed cast, is reduced to the
	    // generic login key after the adapter class name is logged.
	    throw new LoginException("ERROR.LOGIN.001");
	}
    }
    
    /**
     * LoginProcessor
     * <pre>
     * 로그아웃
     * </pre>
     * 
     * @param request
     * @param id
     * @param arg
     * @return
     * @throws LoginException
     */
    public LoginInfo processLogout(HttpServletRequest request, String id, Object... arg) throws LoginException
    {
	try
	{
		if(request == null)
		{
			request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		}
	    
	    Adapter adapter = AdapterManager.getInstance().getAdapter(ElConfig.getLoginAdapterClassName(), null);
	    LoginAdapter loginAdapter = (LoginAdapter)adapter;

	    LoginInfo info1 = loginAdapter.logout(request, id, arg);
	    // Logout has no user-existence check. On success, removeSession clears the stored header.
	    if (info1.isSuc())
	    {
			// 성공시 세션처리
			this.removeSession(request, id, arg);
	    }
	    return info1;
	} catch (LoginException e2)
	{
		AppLog.error("[LOGOUT ERROR]" + e2.getMessage(), e2);
		throw e2;
	} catch (AdapterException e1) {
	    AppLog.error("[LOGIN2 ERROR]" + e1.getMessage(), e1);
	    throw e1;
	} catch (Exception e) {
		AppLog.error("[ERROR]", e);
		throw new LoginException("ERROR.LOGIN.002");	    
	}
    }
    
    /**
     * LoginProcessor
     * <pre>
     * Session 정보 셋팅
     * </pre>
     * 
     * @param request
     * @param id
     * @param arg
     * @throws LoginException
     */
    private void setSession(HttpServletRequest request, String id, Object... arg) throws LoginException
    {
	try
	{
	    SessionAdapter sessionAdapter = (SessionAdapter) AdapterManager.getInstance().getAdapter(ElConfig.getSessionAdapterClassName(), null);
	    SessionDataAdapter sessionDataAdapter = (SessionDataAdapter) AdapterManager.getInstance().getAdapter(ElConfig.getSessionDataAdapterClassName(), null);
	    // The session data adapter builds the header from the request, id and extra arguments, and
	    // the fields below are set on it before it is stored.
	    UserHeader userHeader = sessionDataAdapter.setSessionData(request, id, arg);
		
		
		if(ElConfig.isFrameworkLoginCheck())
		{
			ElUserVo elUserVo = new ElUserVo();
			elUserVo.setUserId(id);
			// 사용자 정보 조회 후 사용자 그룹 정보를 헤더에 설정함
			elUserVo = elUserService.selectElUser(elUserVo);
			// The user's own group number is set first. When the group cache holds that group, its
			// name and number overwrite the header fields.
			userHeader.setUserGroupNo(elUserVo.getUserGroupNo());
			ElUserGroupVo elUserGroupVo = ElUserGroupManager.getInstance().getUserGroupVo(elUserVo.getUserGroupNo());
			if(elUserGroupVo != null){
				userHeader.setUserGroupNm(elUserGroupVo.getUserGroupNm());
				userHeader.setUserGroupNo(elUserGroupVo.getUserGroupNo());
			}
		}

		// The id is set last so it overrides any id the session data adapter put in the header.
		// The header then goes to the controller context before the session adapter stores it.
		userHeader.setUserId(id);
		AppLog.debug("- setSession UserHeader:" + userHeader + ", userId["+id+"]");
	    // 컨텍스트에 세션을 세팅
	    ControllerContextUtil.setUserHeader(userHeader);
	    // 세션 Adapter에 사용자 헤더를 저장함.
	    sessionAdapter.setSession(request, id, userHeader, arg);
	    
	} catch (LoginException e2)
	{
	    throw e2;
	} catch (AdapterException e1)
	{
	    throw e1;
	} catch (Exception e) {
		e.printStackTrace();
		AppLog.error("Error in saving session information", e);
		throw new LoginException("ERROR.LOGIN.003");
	}
    }
    
    /**
     * LoginProcessor
     * <pre>
     * Session 삭제
     * </pre>
     * 
     * @param request
     * @param id
     * @param arg
     * @throws LoginException
     */
    private void removeSession(HttpServletRequest request, String id, Object... arg) throws LoginException
    {
	try
	{
	    // 세션 Adapter의 사용자 헤더를 비움.
	    SessionAdapter sessionAdapter = (SessionAdapter) AdapterManager.getInstance().getAdapter(ElConfig.getSessionAdapterClassName(), null);
	    // Storing a null header through the session adapter is how this id's session entry is
	    // cleared.
	    sessionAdapter.setSession(request, id, null, arg);
	}catch (LoginException e2)
	{
	    throw e2;
	} catch (AdapterException e1)
	{
	    throw e1;
	}catch (Exception e) {
	    throw new LoginException("ERROR.LOGIN.003");
	}
    }
}
