/*
 * Validates beans against a single form name set from outside, whatever the bean's class.
 */
package com.syvitec.elfw.intercept.validator;

import org.springframework.validation.Errors;
import org.springmodules.validation.commons.DefaultBeanValidator;

/**
 * ElBeanValidator(validator 모듈 사용)
 */
public class ElBeanValidator extends DefaultBeanValidator {

	private String formName = null;

    public void setFormName(String formName) {
		this.formName = formName;
    }
    
    /**
     * The class argument is ignored. Every bean maps to the configured form, and to null if
     * setFormName was never called.
     */
    protected String getFormName(Class aClass){
    	return formName;
    }
    
    public void validate(Object obj, Errors errors) {
    	super.validate(obj, errors);
	}
    
}
