/*
 * Checked exception that carries an ApiErrorCode with its message; the field is protected so
 * subclasses can replace the code.
 */
package com.obvonor.obvonor.api.exception;

import com.obvonor.obvonor.api.ApiErrorCode;

public class ServiceException extends Exception {

    /**
     * The NOT_DEFINED default is replaced by the constructor argument, which may itself be null.
     */
    protected ApiErrorCode errorCode = ApiErrorCode.NOT_DEFINED;

    public ServiceException (ApiErrorCode errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public ApiErrorCode getErrorCode () {
        return this.errorCode;
    }
}
