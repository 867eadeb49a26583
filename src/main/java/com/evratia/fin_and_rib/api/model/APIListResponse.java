package com.evratia.fin_and_rib.api.model;

import java.util.List;

/**
 * Reply envelope for a list. is_exp_del_enable and exp_del_charge come only with the delivery
 * dates reply and tell whether express delivery is offered and what it costs.
 */
public class APIListResponse<T> {

    private String status;
    private List<T> result;
    private boolean is_exp_del_enable;
    private String exp_del_charge;

    public String getStatus() {
        return status;
    }

    public List<T> getResult() {
        return result;
    }

    public boolean isIs_exp_del_enable() {
        return is_exp_del_enable;
    }

    public String getExp_del_charge() {
        return exp_del_charge;
    }
}
