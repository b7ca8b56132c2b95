/*
 * Copies each regular file from the app's log directory into the directory given by
 * Apoio.getPathLogsSDCard while a progress dialog is shown. The background step reports only
 * success or failure. onPostExecute closes the dialog and shows either a success alert or the
 * error message captured during the copy.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmLogAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private Context _context = null;
    /**
     * Filled only when the copy throws, then shown to the user by onPostExecute.
     */
    private String _sMensagem = "";
    private ProgressDialog progressDialog = null;

    public FrmLogAsyncTask(Context context) {
        _context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = Apoio.criarProgressDialog(_context);
        Apoio.progressDialogMensagem(progressDialog, "Processando....");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean bMemoriaSucesso = false;

        try {
            File diretorio = new File(Apoio.getPathLogs(_context));
            // File.listFiles returns null when the path is not a readable directory. The loop
            // below would then throw and the error path is taken.
            File files[] = diretorio.listFiles();

            File dir = new File(Apoio.getPathLogsSDCard(_context));
            if (!dir.exists()) {
                // mkdir creates only the last path component, and its result is not checked, so a
                // failed creation shows up later as a copy error.
                dir.mkdir();
            }

            for (int i=0; i < files.length; i++) {
                // Subdirectories are skipped; each plain file is copied under its own name into
                // the target directory.
                if (files[i].isFile()) {
                    Apoio.copyFile(files[i].getPath(), Apoio.getPathLogsSDCard(_context) + "/" + files[i].getName());
                }
            }

            // Reached only after every file has been copied; any exception leaves the result
            // false.
            bMemoriaSucesso = true;
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmLogAsyncTask.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
            _sMensagem = Apoio.getMsgErr(e);
        }

        return bMemoriaSucesso;
    }

    @Override
    protected void onPostExecute(Boolean bMemoriaSucesso) {
        super.onPostExecute(bMemoriaSucesso);
        try {
            Apoio.fecharProgressDialog(progressDialog);
            if (bMemoriaSucesso) {
                DialogAlerta.show(_context, "Logs copiados com sucesso", "Atenção", "OK");
            } else {
                DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(FrmLogAsyncTask.class, e), Apoio.getPathLogs(_context), Apoio.getArqErr());
            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }
}
