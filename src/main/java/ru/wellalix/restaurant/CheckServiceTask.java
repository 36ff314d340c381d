/*
 * Checks whether a service address answers by sending an ErrorMessageRequest on a background
 * thread while a progress dialog is shown, then reports the result in an alert dialog.
 * onPreExecute shows the progress dialog, doInBackground calls checkConnection, and onPostExecute
 * dismisses the dialog and chooses the message. resultMessage is written during the background
 * step and read only in onPostExecute, which AsyncTask runs after doInBackground has returned.
 */
package ru.wellalix.restaurant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import ru.wellalix.restaurant.network.ErrorMessageRequest;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.selection.SingleValue;

final class CheckServiceTask extends AsyncTask {
    private ProgressDialog progressDialog;
    private Context context;
    private String address;
    private String resultMessage = null;

    public CheckServiceTask(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.context, null, this.context.getString(R.string.title_check_service_connection));
    }

    /**
     * Returns TRUE only when the request finishes without RequestException or
     * IllegalArgumentException; the reply text, which may be null, is kept in resultMessage.
     */
    private Boolean checkConnection() {
        boolean isServiceAvaible = false;

        try {
            this.resultMessage = (String) new ErrorMessageRequest(SingleValue.of(this.address)).execute();
            isServiceAvaible = true;
        } catch(RequestException ex1) {
            ex1.printStackTrace();
        } catch(IllegalArgumentException ex2) {
            ex2.printStackTrace();
        }

        return Boolean.valueOf(isServiceAvaible);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return checkConnection();
    }

    @Override
    protected final void onPostExecute(Object boolObject) {
        Boolean b = (Boolean)boolObject;

        if(this.context != null) {
            this.progressDialog.dismiss();
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this.context);
        builder1.setTitle(R.string.title_service_state);
        // Three outcomes: a reachable service with a null reply shows the generic connected text,
        // a reachable service with a reply shows that reply, and an unreachable one shows the
        // unavailable text.
        if(b.booleanValue()) {
            if(this.resultMessage == null) {
                builder1.setMessage(R.string.msg_service_connected);
            } else {
                builder1.setMessage(this.resultMessage);
            }
        } else {
            builder1.setMessage(R.string.msg_service_unavailable);
        }

        // A null listener means the OK button just closes the dialog.
        builder1.setPositiveButton(R.string.ok, null);
        builder1.create().show();
    }
}
