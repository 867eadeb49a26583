package com.evratia.fin_and_rib.api.model;

/**
 * Reply envelope for one item: status is "success" when the server did the work; result holds
 * the item, or the server's message when it did not.
 */
public class APIResponse<T> {

    private String status;
    private T result;

    public String getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }
}
