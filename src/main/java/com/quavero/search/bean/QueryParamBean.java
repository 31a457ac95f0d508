/*
 * Serializable value object holding one query parameter's name, field and value arrays, operator,
 * int type and synonym flag. It can be filled through the full constructor or through the
 * individual setters.
 */
package com.quavero.search.bean;

import java.io.Serializable;

public class QueryParamBean implements Serializable {
	private String name;
	private String fields[];
	private String values[];
	private String operator;
	private int type;
	/**
	 * Defaults to true when the no-argument constructor is used; the full constructor overwrites
	 * it with its argument.
	 */
	private boolean synonymStatus = true;

	public QueryParamBean() {
	}

	public QueryParamBean(String name, String[] fields, String[] values,
			String operator, int type, boolean synonymStatus) {
		setName(name);
		setFields(fields);
		setValues(values);
		setOperator(operator);
		setType(type);
		setSynonymStatus(synonymStatus);
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Keeps the caller's array itself rather than a copy, so later changes to that array are
	 * visible here; setValues behaves the same way.
	 */
	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSynonymStatus(boolean synonymStatus) {
		this.synonymStatus = synonymStatus;
	}

	public String getName() {
		return name;
	}

	public String[] getFields() {
		return fields;
	}

	public String[] getValues() {
		return values;
	}

	public String getOperator() {
		return operator;
	}

	public int getType() {
		return type;
	}

	public boolean getSynonymStatus() {
		return synonymStatus;
	}

}
