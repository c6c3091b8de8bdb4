/*
 * Callback interface whose one method receives a DBManager and may throw DBException.
 */
package com.valdavik.baseutils.db;

/**
 * 数据库升级接口
 * 
 */
public interface OnDbUpgradeListener {
	void onUpgrade(DBManager dbManager) throws DBException;
}
