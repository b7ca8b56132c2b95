package oblevex.pksfalcao40.pedmais.tasks;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Every callback is empty, the constructor keeps neither argument and doInBackground always
 * returns true.
 */
public class TaskImpressaoTicket extends AsyncTask<Void, Void, Boolean> {

    public TaskImpressaoTicket(Context context, String sPerfil) {
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return true;
    }

    @Override
    protected void onPostExecute(Boolean bRetorno) {
    }

}
