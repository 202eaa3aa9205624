/*
 * Maps string parameters and results for the iBATIS SQL map layer, trimming leading and trailing
 * whitespace on all three paths: values bound to statements, values read from result sets, and
 * values converted from literal text. A null passes through untouched on each path.
 */
package com.syvitec.elfw.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

/**
 * StringTrimTypeHandlerCallback
 */
public class StringTrimTypeHandlerCallback implements TypeHandlerCallback {

	@Override
	public void setParameter(ParameterSetter parameterSetter,
                             Object parameterObject) throws SQLException {
		String value = (String) parameterObject;
		if (value != null) {
			value = value.trim();
		}
		parameterSetter.setString(value);
	}

	@Override
	public Object getResult(ResultGetter resultGetter) throws SQLException {
		String value = resultGetter.getString();
		if (value != null) {
			value = value.trim();
		}
		return value;
	}

	@Override
	public Object valueOf(String s) {

		if (s != null) {
			s = s.trim();
		}
		return s;
	}

}
