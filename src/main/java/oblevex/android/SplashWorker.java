/*
 * Runs the start-up steps on an AsyncTask. doInBackground calls them on a worker thread and keeps
 * the configured flag; onPostExecute, on the UI thread, chooses the next screen. Any exception
 * stops the sequence at its step. It is logged to the error file and shown in a dialog, and the
 * splash screen then stays open.
 */
package oblevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import oblevex.apoio.ApoioSe;
import oblevex.java.Oblevex;

/**
 * Prepares the application behind the splash screen (InfraEstruturaAppAndroid's steps), then
 * opens the main screen, or the configuration screen while the application is not configured.
 */
public class SplashWorker {

    /**
     * @param nomeApk update package of the application and bAtualiza whether to look for it:
     *        this build has no update channel, so neither is used
     */
    public void execute(final Activity splash, final Class<?> telaPrincipal, String nomeApk, final InfraEstruturaAppAndroid infra,
                        boolean bAtualiza, final Class<?> telaConfiguracao) {
        new AsyncTask<Void, Void, Exception>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask makes the write
            // visible on the UI thread.
            private boolean bConfigurado;

            @Override
            protected Exception doInBackground(Void... params) {
                try {
                    infra.criaDiretorios(splash, splash.getClass(), ApoioSe.getArqCnf(), ApoioSe.getArqErr());
                    infra.processaArqCnf(splash);
                    infra.alimentaVariaveisGlobais(splash);
                    infra.iniciaAplicacao(splash);
                    bConfigurado = infra.estaConfigurado(splash);
                    return null;
                } catch (Exception e) {
                    LogTrace.escreve(Oblevex.localErro(SplashWorker.class, e), ApoioAndroid.getPathLogs(splash), ApoioSe.getArqErr());
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception erro) {
                if (erro != null) {
                    new DialogAlerta().show(splash, ApoioSe.getMsgErr(SplashWorker.class, erro), "Atenção", "OK", null, 0);
                    return;
                }
                // finish removes the splash from the back stack, so Back from the next screen does
                // not return to it.
                splash.startActivity(new Intent(splash, bConfigurado ? telaPrincipal : telaConfiguracao));
                splash.finish();
            }
        }.execute();
    }
}
