package com.obvonor.obvonor.api.exception;

import java.io.IOException;

import com.obvonor.obvonor.api.ApiErrorCode;
import com.obvonor.obvonor.components.data.repository.json.HttpResultMapper;

import retrofit2.Response;

/**
 * Failure talking to the server. HTTP failures get an error code mapped from the status, network
 * failures NETWORK_ERROR and any other failure UNKNOWN_ERROR.
 */
public class RemoteException extends ServiceException {

    public enum ErrorKind {
        NETWORK, // An I/O failure while communicating with the server.
        HTTP, // The server answered with an HTTP response.
        UNEXPECTED // Any other failure.
    }

    private final String url;
    private final Response response;
    private final ErrorKind kind;

    /**
     * The message is the status code and reason, for example "404 Not Found".
     */
    public static RemoteException ofHttp (String url, Response response) {
        String msg = response.code() + " " + response.message();
        return new RemoteException(msg, url, response, ErrorKind.HTTP, null);
    }

    /**
     * url and response stay null. The message is whatever the IOException reports.
     */
    public static RemoteException ofNetwork (IOException e) {
        return new RemoteException(e.getMessage(), null, null, ErrorKind.NETWORK, e);
    }

    public static RemoteException ofUnexpected (Throwable e) {
        return new RemoteException(e.getMessage(), null, null, ErrorKind.UNEXPECTED, e);
    }


    RemoteException(String msg, String url, Response response, ErrorKind kind, Throwable cause) {
        // NETWORK and UNEXPECTED errors keep the code given here; HTTP errors replace it below.
        super(kind == ErrorKind.NETWORK ? ApiErrorCode.NETWORK_ERROR : ApiErrorCode.UNKNOWN_ERROR, msg);
        initCause(cause);
        if (null != response) {
            // Only HTTP errors reach this, since only ofHttp supplies a response.
            this.errorCode = HttpResultMapper.fromHttpCode(response.code());
        }
        this.url = url;
        this.response = response;
        this.kind = kind;
    }
}
