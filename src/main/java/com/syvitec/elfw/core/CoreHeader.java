package com.syvitec.elfw.core;

import org.springframework.ui.Model;

/**
 * 컨트롤러 호출 중 프레임워크가 공유하는 정보 (ControllerInvocationContext 에 보관)
 */
public class CoreHeader {

	/**
	 * 서비스 응답 Model. 컨트롤러 인자에 Model 이 없을 때 응답 Model 로 사용된다.
	 */
	private Model model;

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	@Override
	public String toString() {
		// Relies on the Model's own toString for its contents.
		return "CoreHeader [model=" + model + "]";
	}
}
