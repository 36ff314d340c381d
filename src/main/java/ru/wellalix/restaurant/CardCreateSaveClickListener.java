/*
 * Turns the card form's fields into a Settings and an AppConfig and saves both with SaveCardTask.
 * Fields are mapped by code, not by matching names: firstName becomes the user name and patronymic
 * the password, for example. A random braced UUID links the two objects, and a second one becomes
 * the activity's resultCardCode.
 */
package ru.wellalix.restaurant;

import android.view.View;

import java.util.UUID;

import ru.wellalix.restaurant.tasks.SaveCardTask;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.model.Settings;
import ru.wellalix.restaurant.util.TimeUtils;

final class CardCreateSaveClickListener implements View.OnClickListener
{
    final CardCreateDialogActivity activity;

    CardCreateSaveClickListener (CardCreateDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick (View view)
    {
        // Nothing is built or saved unless validateInput returns true.
        if (CardCreateDialogActivity.validateInput (this.activity))
        {
            Settings s = new Settings ();

            s.setUserName (this.activity.firstName);
            s.setPassword (this.activity.patronymic);
            s.setToken (this.activity.lastName);
            // The phone value is whatever appendIfNotEmpty builds from lastName and firstName.
            s.setPhone (CardCreateDialogActivity.appendIfNotEmpty (this.activity.lastName, this.activity.firstName));
            // A fresh random UUID in braces, such as "{" + uuid + "}". It is copied into the
            // AppConfig through setLocale below, which ties the two records together.
            s.setServerUrl("{" + UUID.randomUUID().toString() + "}");
            s.setEmail (TimeUtils.currentTimestamp ());
            // Copies the email value, so both fields hold the timestamp from the single call
            // above.
            s.setCode (s.getEmail ());
            s.enable ();
            s.setLanguage (this.activity.email);

            // Without a chosen birthday the address is stored as "" rather than left unset.
            if (this.activity.birthdaySet)
            {
                s.setAddress (this.activity.birthday);
            }
            else
            {
                s.setAddress ("");
            }

            s.setDeviceId(this.activity.phone);

            AppConfig c = new AppConfig ();

            c.setBaseUrl("{" + UUID.randomUUID().toString() + "}");
            // This second UUID is kept on the activity as the resulting card code.
            this.activity.resultCardCode = c.getBaseUrl ();
            c.setServer (this.activity.cardCode);
            c.setLogin (this.activity.lastName);
            c.setToken (TimeUtils.currentTimestamp ());
            // Token and password share one timestamp, taken once.
            c.setPassword (c.getToken ());
            c.markEnabled ();
            c.setRemember (false);
            c.setLocale (s.getServerUrl ());

            SaveCardTask task = new SaveCardTask (s, c, this.activity, this.activity);

            // Disabled before the task starts so that another tap cannot queue a second save;
            // nothing in this listener enables it again.
            this.activity.createButton.setEnabled (false);
            task.execute ();

        }

    }
}
