package com.syvitec.elfw.intercept.validator;

import org.springframework.core.io.Resource;
import org.springmodules.validation.commons.DefaultValidatorFactory;

/**
 * Validator Factory<br>
 * DefaultValidatorFactory 에 설정된 validator 파일(validationConfigLocations)을 다시 읽는 기능을 추가한다.
 * (DEV 모드에서 ElControllerInterceptor 가 검증 전마다 reloadValidatorResources 를 호출한다.)
 */
public class ElValidatorFactory extends DefaultValidatorFactory {

	/**
	 * The locations last set; they are read again on reload.
	 */
	private Resource[] validationConfigLocations;

	/**
	 * validator 파일을 읽고, 다시 읽을 수 있도록 위치를 보관한다.
	 */
	@Override
	public void setValidationConfigLocations(Resource[] validationConfigLocations) {
		// The field is assigned after the superclass call, so if that call throws, the locations
		// kept last stay in place.
		super.setValidationConfigLocations(validationConfigLocations);
		this.validationConfigLocations = validationConfigLocations;
	}

	/**
	 * 설정된 validator 파일을 다시 읽어 ValidatorResources 를 새로 만든다. Nothing happens
	 * before locations are set.
	 */
	public void reloadValidatorResources() {
		if (validationConfigLocations != null) {
			// Calls the superclass setter again with the same locations, so the files are read
			// anew from disk.
			super.setValidationConfigLocations(validationConfigLocations);
		}
	}

}
