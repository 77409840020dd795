/*
 * Carries one premium plan as the server describes it. All fields are set through setters, and
 * only some of them have getters here. The duration and the dates are kept as the server's strings
 * and are never parsed. The plan's identity, its active flag, its expiration and its billing key
 * are the values that can be read back.
 */
package com.galbeto.chatoneplus.models;

/**
 * One premium plan as the server lists it. product_key names the plan in the billing service;
 * expiration is set only for an active plan.
 */
public class ProductModel {

    private String planId;
    private String name;
    /**
     * Kept as text. The class does not turn it into a number or a time span.
     */
    private String duration;
    private String description;
    private String createdDate;
    /**
     * Defaults to false, so a plan counts as inactive until the flag is set to true.
     */
    private boolean activation_status;
    /**
     * Remains null for a plan whose expiration was never set. Callers reading it for an inactive
     * plan must handle null.
     */
    private String expiration;
    /**
     * A numeric timestamp alongside the string dates. It can be written here but is not returned
     * by any getter in this class.
     */
    private long activatedtimestap;
    private String product_key;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isActivation_status() {
        return activation_status;
    }

    public void setActivation_status(boolean activation_status) {
        this.activation_status = activation_status;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setActivatedtimestap(long activatedtimestap) {
        this.activatedtimestap = activatedtimestap;
    }

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }
}
