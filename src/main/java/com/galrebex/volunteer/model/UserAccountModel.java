/*
 * Row type for the local database through the Model base type: a user id and password pair, each
 * with a plain getter and setter.
 */
package com.galrebex.volunteer.model;

import com.orm.androrm.Model;

/**
 * A saved login account, kept in the local database.
 */
public class UserAccountModel extends Model {

	private String userId;
	private String userPassword;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
}
