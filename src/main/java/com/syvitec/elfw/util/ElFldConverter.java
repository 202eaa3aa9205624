package com.syvitec.elfw.util;

import com.syvitec.elfw.ElConstants;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.ElResDataVO;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.session.UserHeaderSetAdapter;

import java.lang.reflect.Method;

public class ElFldConverter {

	/**
	 * 클래스를 FLD로 변환하는 기능을 수행한다.
	 * @param userHeader
	 * @param vo
	 * @throws Exception
	 */
	public static byte[] voToFld(UserHeader userHeader, CommVO vo) throws Exception {
		return voToFld(userHeader, null, vo);
	}

	/**
	 * <pre>
	 * 클래스를 FLD로 변환하는 기능을 수행한다.
	 * UserHeader를 별도로 처리할 때 사용한다.
	 * UserHeaderSetAdapter가 등록되지 않았을 때는 매개변수로 전달된 사용자헤더를 기준으로 사용한다.
	 * UserHeaderSetAdapter가 등록되어 있으면  매개변수로 전달된 사용자헤더를 기준으로  사용자헤더를 설정하는 기능을 수행한다.
	 * </pre>
	 * @param userHeader
	 * @param userHeaderSetAdapter
	 * @param vo
	 * @throws Exception
	 */
	public static byte[] voToFld(UserHeader userHeader, UserHeaderSetAdapter userHeaderSetAdapter, CommVO vo) throws Exception {

		// CommVO를 FLD로 변환한다.
		String className = vo.getClass().getName();
		// marshalFld is called reflectively on the VO's concrete class and must return byte[].
		Class<?> cls = ElBeanUtils.getClass(className);
		String methodName="marshalFld";
		Method method = cls.getMethod(methodName,null);
		Object retObj = method.invoke(vo);
		byte[] bBizBytes = (byte [])retObj;
		byte[] bUserHeaderBytes = null;

		ElHeader elHeader = null;

		// The adapter always receives a null ElHeader here. The header it returns replaces the one
		// passed in.
		if(userHeaderSetAdapter != null){
			// 출력용 사용자헤더를 생성한다.
			userHeader =  userHeaderSetAdapter.getOutputUserHeader(ElConstants.OUTPUT_FLD, elHeader, userHeader, bBizBytes);
		}

		// 사용자헤더를 FLD로 변환한다.
		String userHeaderClassName = userHeader.getClass().getName();
		Class<?> userHeaderClass =   ElBeanUtils.getClass(userHeaderClassName);
		String methodNameHeaderMarshalFld="marshalFld";
		Method methodHeaderMarshalFld = userHeaderClass.getMethod(methodNameHeaderMarshalFld,null);
		Object retHeader = methodHeaderMarshalFld.invoke(userHeader);
		bUserHeaderBytes = (byte [])retHeader;

		// 사용자헤더와 변환된 FLD데이터를  합쳐서 최종 byte[]으로 만든다.
		byte[] bTotBytes = new byte[bUserHeaderBytes.length + bBizBytes.length];
		System.arraycopy(bUserHeaderBytes, 0, bTotBytes, 0, bUserHeaderBytes.length);
		System.arraycopy(bBizBytes, 0, bTotBytes, bUserHeaderBytes.length, bBizBytes.length);

		return bTotBytes;
	}

	/**
	 * FLD 데이터를 UserHeader와 CommVO로 분리하는 기능을 수행한다.
	 * @param bTodBytes FLD 해더와 바디까지 포함한 전체 데이터
	 * @param headerCls
	 * @param voCls
	 * @throws Exception
	 */
	public static ElResDataVO fldToVo(byte[] bTodBytes, Class headerCls, Class voCls) throws Exception {

		ElResDataVO res = new ElResDataVO();

		// 전환될 UserHeader Class에서 UserHeader의 전체 길이를 가져온다.
		int iHeaderLen = getUserHeaderLength( headerCls);

		// 사용자헤더, 바디 길이만큼 bytes[]를 만든다.
		byte[] bUserHeaderBytes = new byte[iHeaderLen];
		byte[] bBizBytes = new byte[bTodBytes.length - iHeaderLen];

		// 사용자헤더, 바디 byte[]을 공통해더와 바디부분을 구분해서 복사한다.
		System.arraycopy(bTodBytes, 0, bUserHeaderBytes, 0, bUserHeaderBytes.length);
		System.arraycopy(bTodBytes, bUserHeaderBytes.length, bBizBytes, 0, bBizBytes.length);

		// 사용자해더 byte[]을 UserHeader로 변환한다.
		String methodName="unMarshalFld";
		UserHeader userHeader = (UserHeader)headerCls.newInstance();
		Method method = headerCls.getMethod(methodName, new Class[] { byte[].class } );
		method.invoke(userHeader, new Object[] { bUserHeaderBytes } );

		// 전업무에서 사용하는 거래를 vo로 변경한다.
		CommVO vo = (CommVO)voCls.newInstance();

		if(vo instanceof CommVO){
			// An empty body skips unMarshalFld and leaves the VO as newly constructed.
			if(bBizBytes.length > 0){
				String methodNameVo="unMarshalFld";
				Method methodVo = voCls.getMethod(methodNameVo, new Class[] { byte[].class } );
				methodVo.invoke(vo, new Object[] { bBizBytes } );
			}
		}

		res.setUserHeader(userHeader);
		res.setVo(vo);
		return res;
	}

	/**
	 * UserHeader 사이즈를 가져온다.
	 * @param userHeaderClass
	 * @return
	 * @throws Exception
	 */
	private static int getUserHeaderLength(Class<?> userHeaderClass) throws Exception {

		String methodNameHeaderLength="getFixedTotalLength";
		Method methodTotHeaderLength = userHeaderClass.getMethod(methodNameHeaderLength, null);
		// getFixedTotalLength is an instance method, so a throwaway header instance is created to
		// call it.
		Object usrHeader = userHeaderClass.newInstance();
		Object retTotLength = methodTotHeaderLength.invoke(usrHeader);
		int iHeaderLen = (Integer)retTotLength;

		return iHeaderLen;
	}
}
