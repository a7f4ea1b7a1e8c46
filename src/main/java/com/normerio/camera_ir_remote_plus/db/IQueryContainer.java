/*
 * Contract pairing a no-argument update with getQuery, which turns a query string and Android
 * Context into a string.
 */
package com.normerio.camera_ir_remote_plus.db;

import android.content.Context;

public interface IQueryContainer
{
	void update();
	String getQuery(String query, Context context);
}
