/*
 * Serializable parent for every bean here; it adds no fields of its own.
 */
package com.galrebex.volunteer.bean;

import java.io.Serializable;

/**
 * 与服务器模型对应的基础描述bean
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 5978012757209120032L;
	
}
