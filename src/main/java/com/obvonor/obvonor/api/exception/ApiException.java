/*
 * ServiceException built with an explicit ApiErrorCode and message; it adds no state.
 */
package com.obvonor.obvonor.api.exception;

import com.obvonor.obvonor.api.ApiErrorCode;

public class ApiException extends ServiceException {

    public ApiException (ApiErrorCode errorCode, String msg) {
        super(errorCode, msg);
    }
}
