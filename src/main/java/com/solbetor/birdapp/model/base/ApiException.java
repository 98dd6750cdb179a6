/*
 * Unchecked error carrying a message; ApiCallBack.onFailed shows that message as a toast.
 */
package com.solbetor.birdapp.model.base;

public class ApiException extends RuntimeException{
    public ApiException(String message) {
        super(message);
    }

}
