/*
 * Stand-in for the vendor's (Tobesoft XPlatform X-API) class of the same name, which no package
 * registry serves. Written from this project's callers only: the variables and data sets of one
 * request or response.
 */
package com.tobesoft.xplatform.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlatformData {

	private final List<Variable> variables = new ArrayList<Variable>();
	private final List<DataSet> dataSets = new ArrayList<DataSet>();

	public void addVariable(Variable variable) {
		variables.add(variable);
	}

	public void addDataSet(DataSet dataSet) {
		dataSets.add(dataSet);
	}

	public List<Variable> getVariables() {
		return Collections.unmodifiableList(variables);
	}

	public List<DataSet> getDataSets() {
		return Collections.unmodifiableList(dataSets);
	}

}
