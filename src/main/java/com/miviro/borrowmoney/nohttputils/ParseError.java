/*
 * Checked exception that passes only a message to its superclass.
 */
package com.miviro.borrowmoney.nohttputils;

/**
 * 功能: 服务器返回的数据无法使用 (响应码不是 200/304)
 */
public class ParseError extends Exception {
    public ParseError(String message) {
        super(message);
    }
}
