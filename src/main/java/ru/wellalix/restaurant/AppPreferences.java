/*
 * Keeps the app's settings in the private SharedPreferences file "prefs", with a typed getter and
 * setter for each key. Callers reach it only through getInstance, because the constructor is
 * private; the first construction also seeds "device name". Getters return a fallback when a key
 * is absent, and some fallbacks come from string resources or Build fields. Every setter commits
 * at once, so the value is on disk when the call returns. Listeners registered here are attached
 * straight to the underlying SharedPreferences.
 */
package ru.wellalix.restaurant;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import java.util.Collections;
import java.util.Set;

import ru.wellalix.restaurant.mode.ConfirmMode;

public final class AppPreferences
{
    /**
     * Application context, used to resolve string resources that serve as a key or as a default
     * value.
     */
    private final Context context;
    private SharedPreferences prefs;
    /**
     * Created lazily on the first getInstance call and shared by every caller after that.
     */
    private static AppPreferences instance = null;

    private AppPreferences ()
    {
        this.context = App.getInstance();
        this.prefs = App.getInstance().getSharedPreferences ("prefs", Context.MODE_PRIVATE);

        // The name is seeded only when the key is absent, so a name stored through setDeviceName
        // is not overwritten the next time the process starts.
        if (!this.prefs.contains ("device name"))
        {
            this.prefs.edit().putString ("device name", buildDeviceName ()).commit ();
        }
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance.
     */
    static public synchronized AppPreferences getInstance()
    {
        if (instance == null)
        {
            instance = new AppPreferences ();
        }

        return instance;
    }

    static public String buildDeviceName ()
    {
        // The two Build fields are joined with one space, so manufacturer "X" and model "Y" give
        // "X Y".
        return String.format ("%s %s", Build.MANUFACTURER, Build.MODEL);
    }

    public int getUpdatePeriod()
    {
        // periods below 15 are raised to 15 and stored
        if (this.prefs.getInt("update period", 60) < 15)
        {
            // Reading can therefore write: a stored 10 is committed as 15 here, registered
            // listeners are told of the change, and the read below returns 15. With no stored
            // value the default 60 is returned and nothing is written.
            this.setUpdatePeriod(15);
        }
        return this.prefs.getInt("update period", 60);
    }

    public String getLastNewDate()
    {
        return this.prefs.getString("last new date", "");
    }

    public Set getUserRights()
    {
        // Returns an empty set when nothing is stored; otherwise callers get the set that
        // SharedPreferences hands back, with no copy made here.
        return this.prefs.getStringSet("user rights", Collections.emptySet());
    }

    public int getOrderToRefresh()
    {
        // -1 means no value has been stored yet.
        return this.prefs.getInt("order to refresh", -1);
    }

    public void clearUserCredentials ()
    {
        // Both credentials are removed in one commit, so afterwards getUserAddId and
        // getUserPassword both return "".
        this.prefs.edit ().remove ("user add id").remove ("user password").commit ();
    }

    public int getCourseDelayStep()
    {
        return this.prefs.getInt("course delay step", 1);
    }

    public SharedPreferences getPrefs()
    {
        // Writes made through this object skip the setters in this class.
        return this.prefs;
    }

    public void setDaysForMessage (final int days)
    {
        this.prefs.edit().putInt("days for message", days).commit();
    }

    public void registerPreferenceListener (SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        this.prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void setNewMessageSound (final Uri sound)
    {
        // A null sound is stored as "", and getNewMessageSound turns "" back into null, so null
        // survives the round trip.
        String uri = sound == null ? "" : sound.toString();
        this.prefs.edit().putString("new message sound", uri).commit();
    }

    public void setDeviceGuid (final String guid)
    {
        this.prefs.edit().putString("device guid", guid).commit();
    }

    public void setUserRights (final Set eventsVisible)
    {
        this.prefs.edit().putStringSet("user rights", eventsVisible).commit();
    }

    public void setCardScanningMode (ConfirmMode scanningMode)
    {
        // getCardScanningMode reads this back with valueOf, which accepts only constant names, so
        // the stored text must match one of them. A null mode throws here.
        this.prefs.edit().putString("card scanning mode", scanningMode.toString()).commit();
    }

    public void setAltServerEnabled (boolean flag)
    {
        this.prefs.edit().putBoolean("alt server enabled", flag).commit();
    }

    public void setLaterStep (int step)
    {
        this.prefs.edit().putInt("laterstep", step).commit();
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void setServiceAddress(String string) {
        // The key is spelled "service adres" here and in getServiceAddress, and both must keep the
        // same spelling.
        prefs.edit().putString("service adres", string).commit();
    }

    public void setKeepActualMenuPrice(boolean b) {
        prefs.edit().putBoolean("keep actual menu price", b).commit();
    }

    public void setResponseTimeout(int timeout) {
        prefs.edit().putInt("response timeout", timeout).commit();
    }

    public void setAltServiceAddress(final String address)
    {
        prefs.edit().putString("alt service address", address).commit();
    }

    public void setShowKitchenDialog(boolean b)
    {
        prefs.edit().putBoolean("show kitchen dialog", b).commit();
    }

    public boolean isAltServerEnabled ()
    {
        return this.prefs.getBoolean ("alt server enabled", false);
    }

    public String getDeviceGuid ()
    {
        return this.prefs.getString("device guid", "");
    }

    public void setUpdatePeriod(int period) {
        // No lower bound is applied on write; getUpdatePeriod raises anything below 15 when it
        // next reads.
        prefs.edit().putInt("update period", period).commit();
    }

    public void setOrganizationName(final String organization_name) {
        prefs.edit().putString("organization name", organization_name).commit();
    }

    public void setOneMenuLoaded(boolean b) {
        prefs.edit().putBoolean("one menu loaded", b).commit();
    }

    public String getServiceAddress() {
        return prefs.getString("service adres", "203.0.113.6:29121");
    }

    public void setOrderToRefresh(int groupId) {
        prefs.edit().putInt("order to refresh", groupId).commit();
    }

    public void setUserPassword(String string) {
        prefs.edit().putString("user password", string).commit();
    }

    public void setGroupSimilarDishes(boolean b) {
        // The key is taken from a string resource, and isGroupSimilarDishes reads the same
        // resource, so the two stay paired.
        prefs.edit().putBoolean(context.getString(R.string.pref_group_similar_dishes), b).commit();
    }

    public String getAltServiceAddress() {
        return prefs.getString("alt service address", "203.0.113.6:29121");
    }

    public void setCourseDelayStep (int delaystep)
    {
        prefs.edit().putInt ("course delay step", delaystep).commit();
    }

    public void setUserAddId(String string) {
        prefs.edit().putString("user add id", string).commit();
    }

    public void setServerCourseEnabled(boolean courseEnabled)
    {
        prefs.edit().putBoolean("server course enabled", courseEnabled).commit();
    }

    public String getWebCardGroupGuid ()
    {
        return prefs.getString ("web card group guid", App.getInstance ().getString (R.string.web_group_guid));
    }

    public void setDeviceName (String name)
    {
        prefs.edit ().putString ("device name", name).commit ();
    }

    public void setCourseEnabled(boolean courseEnabled)
    {
        prefs.edit().putBoolean("course enabled", courseEnabled).commit();
    }

    public ConfirmMode getCardScanningMode ()
    {
        // Falls back to "AUTO" when the key is absent; stored text that is not a constant name
        // makes valueOf throw IllegalArgumentException.
        return ConfirmMode.valueOf (this.prefs.getString ("card scanning mode", "AUTO"));
    }

    public void setCurrentMenuId(String id) {
        prefs.edit().putString("current menu id", id).commit();
    }

    public int getDaysForMessage()
    {
        return this.prefs.getInt("days for message", 3);
    }

    public void setCurrency(String string) {
        prefs.edit().putString("currency", string).commit();
    }

    public Uri getNewMessageSound ()
    {
        // Returns null when the key is missing or holds "", and otherwise the parsed Uri.
        return this.prefs.contains("new message sound") && !this.prefs.getString("new message sound", "").isEmpty() ? (Uri.parse(this.prefs.getString("new message sound", ""))) : null;
    }

    public void setLastNewDate(final String date)
    {
        this.prefs.edit().putString("last new date", date).commit();
    }

    public String getOrganizationName()
    {
        return this.prefs.getString("organization name", this.context.getString(R.string.default_organization_name));
    }

    public boolean isKeepActualMenuPrice() {
        return prefs.getBoolean("keep actual menu price", true);
    }

    public boolean isShowKitchenDialog() {
        return prefs.getBoolean("show kitchen dialog", false);
    }

    public boolean isShowGuestNumDialog ()
    {
        return prefs.getBoolean("show guest_num dialog", true);
    }

    public String getUserPassword() {
        return prefs.getString("user password", "");
    }

    public String getUserAddId() {
        return prefs.getString("user add id", "");
    }

    public String getDeviceName ()
    {
        // The constructor already seeds this key, so the Build-based default is used only if the
        // key was removed afterwards.
        return prefs.getString("device name", buildDeviceName ());
    }

    public boolean isOneMenuLoaded() {
        return prefs.getBoolean("one menu loaded", false);
    }

    public String getCurrentMenuId() {
        return prefs.getString("current menu id", "");
    }

    public String getCurrency() {
        return prefs.getString("currency", App.getInstance().getString(R.string.title_currency));
    }

    public int getLaterStep ()
    {
        return this.prefs.getInt("laterstep", 5);
    }

    public boolean isGroupSimilarDishes() {
        return prefs.getBoolean(context.getString(R.string.pref_group_similar_dishes), false);
    }

    public int getResponseTimeout() {
        return this.prefs.getInt("response timeout", 30);
    }

    public boolean isServerCourseEnabled()
    {
        return this.prefs.getBoolean("server course enabled", false);
    }

    // course ordering needs both the local setting and server support
    public boolean isCourseOrderingEnabled()
    {
        // Both flags must be true: with "course enabled" true and "server course enabled" false,
        // the result is false.
        return this.prefs.getBoolean("course enabled", false) && isServerCourseEnabled ();
    }
}
