/*
 * Callbacks that report either a finished login result or a login error message.
 */
package ru.wellalix.restaurant.auth;

import android.os.Bundle;

public interface AuthListener {
    void onLoggedIn(Bundle result);
    void onLoginError(String error);
}
