/*
 * Carries DAO replies to callers as raw JSON, a type tag and an extra string.
 */
package com.belleto.designerasistant.dao;

public interface DaoListener {

	public void callBack(String json, String type, String status);

}
