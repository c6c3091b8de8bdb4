/*
 * Holds the database settings that DBManager reads: the file name, the schema version and an
 * optional upgrade callback.
 */
package com.valdavik.baseutils.db;

import android.content.Context;

/**
 * 数据库配置: 库名、版本与升级回调
 */
public class Config {

    final Context context;
    final String dbName = "valdavik.db";
    final int dbVersion = 1;
    OnDbUpgradeListener dbUpgradeListener;

    public Config(Context context) {
        // Keeps the application context, and DBManager.getInstance compares this reference to
        // decide whether to rebuild.
        this.context = context.getApplicationContext();
    }

    public void setDbUpgradeListener(OnDbUpgradeListener listener) {
        this.dbUpgradeListener = listener;
    }
}
