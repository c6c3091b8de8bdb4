/*
 * Checked wrapper that DBManager throws around any failure inside its public operations.
 */
package com.valdavik.baseutils.db;

/**
 * 数据库操作失败
 */
public class DBException extends Exception {

    public DBException(Throwable cause) {
        super(cause);
    }
}
