package ru.wellalix.restaurant.model;

/**
 * Карта гостя. The card's attributes are held in fields of other names (see CardRequest.parseCard
 * and CardGuestRequest): ID in baseUrl, Name in login, TimeStamp in password, CreationTimeStamp
 * in token, Code in server, GuestID in locale, Blocked in debug, IsDisc in enabled and IsGroup in
 * remember. Every String field starts as "", and every flag as false.
 */
public final class AppConfig {

    String baseUrl="", login="", password="", token="", server="", locale="";
    boolean debug, enabled, remember;

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String val) {
        this.baseUrl=val;
    }

    public String getLogin() {
        return this.login;
    }

    public void setLogin(String val) {
        this.login=val;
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

    public String getServer() {
        return this.server;
    }

    public void setServer(String val) {
        this.server=val;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setLocale(String val) {
        this.locale=val;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setDebug(boolean val) {
        this.debug=val;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void markEnabled() {
        this.enabled=true;
    }

    public boolean isRemember() {
        return this.remember;
    }

    public void setRemember(boolean val) {
        this.remember=val;
    }

    @Override
    public String toString() {
        return "AppConfig [baseUrl=" + baseUrl + ", login=" + login + ", server=" + server + ", locale=" + locale
                + ", token=" + token + ", debug=" + debug + ", enabled=" + enabled + ", remember=" + remember + "]";
    }
}
