package com.syvitec.elfw.intercept.validator;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.ValidatorAction;
import org.springframework.validation.Errors;
import org.springmodules.validation.commons.FieldChecks;

/**
 *    RTE에서 사용하는 FiledChecks 클래스<br>
 *    <br>
 *    1. 여러개의 항목을 동시에 체크가 필요한 경우 아래 validateDummy 를 사용한다.<br>
 */
public class ElFiledChecks extends FieldChecks {

	/**
	 * Message keys for the four password rules; each is passed the field's first argument key.
	 */
	private static final String msg_password1 = "errors.password1";
	private static final String msg_password2 = "errors.password2";
	private static final String msg_password3 = "errors.password3";
	private static final String msg_password4 = "errors.password4";
	
	/***
	 * 예를 들어 name, birth, ssn을 동시에 체크하고자 할 경우. name, birth, ssn을 validator.xml에 mergeOnExist=false 로 넣고, 
	 * name항목에서해당 ValidatorAction을 dummy로 하고, name의 mergeOnExist=true 로 하고 각각 체크할 validator를 삽입한다.
	 * [해당 xml]
	 * 
	 * <form name="XXX">
	 * <field property="birth" depends="dummy,required" mergeOnExist="false">
	 * 	<msg name="dummy" key="" resource="false"/>
	 *	<arg0 key="personal.birth"/>
	 * </field>
	 * <field property="name" depends="dummy,required" mergeOnExist="false">
	 * 	<msg name="dummy" key="" resource="false"/>
	 * 	<arg0 key="personal.name"/>
	 * </field>
	 * <field property="ssn" depends="dummy,required" mergeOnExist="false">
	 * 	<msg name="dummy" key="" resource="false"/>
	 * 	<arg0 key="personal.ssn"/>
	 * </field>
	 * 
	 * <field property="name,birth,ssn" mergeOnExist="true" >
	 *		<arg0 key="personal.dummy1"/>
	 *		<arg1 key="personal.dummy2"/>
	 *		<arg2 key="personal.dummy3"/>
	 *		<var>
	 *			<var-name>len</var-name>
	 *			<var-value>2</var-value>
	 *		</var>
	 *		<var>
	 *			<var-name>arg0</var-name>
	 *			<var-value>name</var-value>
	 *		</var>
	 *		<var>
	 *			<var-name>arg1</var-name>
	 *			<var-value>birth</var-value>
	 *		</var>
	 *		<var>
	 *			<var-name>arg2</var-name>
	 *			<var-value>ssn</var-value>
	 *		</var>
	 *		<var>
	 *			<var-name>fld0</var-name>
	 *			<var-value>personal.name</var-value>
	 *		</var>
	 *		<var>
	 *			<var-name>fld1</var-name>
	 *			<var-value>personal.birth</var-value>
	 *		</var>
	 *		<var>
	 *			<var-name>fld2</var-name>
	 *			<var-value>personal.ssn</var-value>
	 *		</var>
	 *		<msg name="validatorCheck_XXX" key="validatorCheck_XXX" resource="true" />
	 * </field>
	 * </form>
	 * 
	 */
	public static boolean validateDummy(Object bean,
	            ValidatorAction va, Field field, Errors errors) {
		// Always succeeds; it only marks fields so that a merged multi-field entry can add checks.
		return true;
	}
	
	/**
	 * Stops at the first failed rule, so at most one password error is recorded per field.
	 */
	public boolean validatePassword(Object bean, ValidatorAction va, Field field, Errors errors) {
		
		/* 패스워드 */
		String password = FieldChecks.extractValue(bean, field);
		
		/* 1. 패스워드 길이 */
		if( !RteGenericValidator.checkLength(password) ) {
			// Uses the field's first argument key as the message parameter, so the field must
			// define arg0.
			String key = field.getArg(0).getKey();
    		errors.rejectValue(field.getKey(), msg_password1, new Object[] {key}, "");
    		return false;
		}
		/* 2. 영문, 숫자, 특수문자 조합 */
		else if( !RteGenericValidator.checkCharacterType(password) ) {
			String key = field.getArg(0).getKey();
    		errors.rejectValue(field.getKey(), msg_password2, new Object[] {key}, "");
    		return false;
		}
		/* 3. 연속된 문자 사용 */
		else if( !RteGenericValidator.checkSeries(password) ) {
			String key = field.getArg(0).getKey();
    		errors.rejectValue(field.getKey(), msg_password3, new Object[] {key}, "");
    		return false;
		}
		/* 4. 동일문자 반복 사용 */
		else if( !RteGenericValidator.checkRepeat(password) ) {
			String key = field.getArg(0).getKey();
    		errors.rejectValue(field.getKey(), msg_password4, new Object[] {key}, "");
    		return false;
		}
		
		// Reached only when all checks pass.
		return true;
	}

}
