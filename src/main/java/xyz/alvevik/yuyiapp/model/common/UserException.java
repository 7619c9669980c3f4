/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package xyz.alvevik.yuyiapp.model.common;

/**
 * 用逻辑上的异常
 */
public class UserException extends RuntimeException {

    public UserException(String msg) {
        super(msg);
    }
}
