package com.syvitec.elfw.deploy;

/**
 * Upload 후 개발서버에 적용과정 Step
 */
public enum DevSvrCommitStep {

	// Upload.
	UPLOAD,

	// Compile.
	COMPILE,

	// Registry Check.
	CHECK_REGISTRY,
	// Registry 반영
	REGISTRY,

	// Deploy.
	DEPLOY

}
