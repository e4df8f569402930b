/*
 * Maps HTTP status numbers to named result codes and carries other named failure cases that have
 * no status number. setHTMLCode turns a numeric status into a constant, and getErrorNumber gives
 * the number back.
 */
package com.obvonor.obvonor.api;

public enum ApiErrorCode {
    /**
     * Constants declared without a number get Integer.MIN_VALUE from the no-argument constructor,
     * so their getErrorNumber matches this one and cannot tell them apart.
     */
    NOT_DEFINED(Integer.MIN_VALUE),
    UNKNOWN_ERROR(-1),
    OK(200),
    CREATED(201),
    ACCEPTED(202),
    NO_CONTENT(204),
    BAD_REQUEST(400),
    NOT_AUTHENTICATED(401),
    AUTHORIZATION_ERROR,
    FORBIDDEN_ERROR(403),
    NOT_FOUND(404),
    USER_NOT_FOUND_ERROR,
    PRECONDITION_FAILED(412),
    UNPROCESSABLE_ENTITY(422),
    SEMANTIC_ERROR,
    INTERNAL_SERVER_ERROR(500),
    BAD_GATEWAY(502),
    SERVER_ERROR,
    NULL_POINTER_EXCEPTION,
    NULL_PARAMETER,
    CONFLICT_ERROR,
    CONFIRM_EMAIL_ERROR,
    EMAIL_TAKEN_ERROR,
    PENDING_AFFILIATION_ERROR,
    USER_NOT_AFFILIATED_WITH_ORG,
    USER_ALREADY_HAS_PENDING_REQUEST_ERROR,
    NO_OID_DEFINED,
    NO_CONTACT_DEFINED,
    NO_GRADUATION_YEAR_DEFINED,
    NO_INDUSTRIES_DEFINED,
    LINKEDIN_ASSOCIATION_NOT_FOUND,
    SSL_HANDSHAKE_ERROR,
    NETWORK_ERROR;

    private int m_errorNumber;
    ApiErrorCode() {
        m_errorNumber = Integer.MIN_VALUE;
    }
    ApiErrorCode(int x) {
        m_errorNumber = x;
    }
    public int getErrorNumber() {
        return m_errorNumber;
    }
    /**
     * Only the twelve listed statuses map to a named constant. For example, 403 gives
     * FORBIDDEN_ERROR, while 405 or 0 falls to UNKNOWN_ERROR, whose number is -1. The constants
     * without a number are never returned here.
     */
    public static ApiErrorCode setHTMLCode(int code)
    {
        final ApiErrorCode result;

        switch (code)
        {
            case 200:
                result = OK;
                break;
            case 201:
                result = CREATED;
                break;
            case 202:
                result = ACCEPTED;
                break;
            case 204:
                result = NO_CONTENT;
                break;
            case 400:
                result = BAD_REQUEST;
                break;
            case 401:
                result = NOT_AUTHENTICATED;
                break;
            case 403:
                result = FORBIDDEN_ERROR;
                break;
            case 404:
                result = NOT_FOUND;
                break;
            case 412:
                result = PRECONDITION_FAILED;
                break;
            case 422:
                result = UNPROCESSABLE_ENTITY;
                break;
            case 500:
                result = INTERNAL_SERVER_ERROR;
                break;
            case 502:
                result = BAD_GATEWAY;
                break;
            default:
                result = UNKNOWN_ERROR;
                break;
        }

        return result;
    }
}
