/*
 * Holds application settings: a server address, credentials and a token, a device id, a language,
 * contact details, a code and an enabled flag, each with plain accessors.
 */
package ru.wellalix.restaurant.model;

/**
 * Настройки приложения
 */
public final class Settings {

    /**
     * Every string starts empty, so the getters return "" rather than null unless a setter is
     * given null.
     */
    String serverUrl="", userName="", password="", token="", deviceId="",
            language="", phone="", address="", email="";
    /**
     * enabled starts true, and enable() only ever sets it to true; no method in this class sets it
     * to false, though same-package code can write the field directly.
     */
    boolean enabled=true;
    String code="";

    public String getServerUrl() {
        return this.serverUrl;
    }

    public void setServerUrl(String val) {
        this.serverUrl=val;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String val) {
        this.userName=val;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String val) {
        this.password=val;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String val) {
        this.token=val;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String val) {
        this.deviceId=val;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String val) {
        this.language=val;
    }

    public String getPhone() {

        return this.phone;
    }

    public void setPhone(String val) {
        this.phone=val;
    }

    public void setEmail(String val) {
        this.email=val;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void enable() {
        this.enabled=true;
    }

    public void setCode(String val) {
        this.code=val;
    }

    public String getEmail() {
        return this.email;
    }

    public void setAddress(String val) {
        this.address=val;
    }

    public String getCode() {
        return this.code;
    }

    public String getAddress() {
        return this.address;
    }
    
}
