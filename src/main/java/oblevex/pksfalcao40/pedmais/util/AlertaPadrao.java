/*
 * Shows two kinds of non-cancelable dialogs built from custom layouts: a message with an OK
 * button, and a question with yes and no buttons. The layout buttons are wired to this object's
 * onClick. onClick dismisses the dialog and, when an IComunicacaoGeral was given, reports the
 * pressed button's id, a Const return code and the dialog. Each open call overwrites the stored
 * views and dialog of its kind, so clicks are matched only against the latest dialog of each kind.
 */
package oblevex.pksfalcao40.pedmais.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.constant.Const;

public class AlertaPadrao implements View.OnClickListener
{
    private Context context;
    /**
     * May be null, as DinheiroTextWatcher passes it; then button presses only dismiss the dialog.
     */
    private IComunicacaoGeral comunicacaoGeral;
    private TextView lblErro = null;
    private TextView lblMensagem = null;
    private Button cmdDialogButtonOK = null;
    private Button cmdDialogoPositivo = null;
    private Button cmdDialogoNegativo = null;
    private AlertDialog dlgPadrao = null;
    private AlertDialog dlgPadraoPergunta = null;


    public AlertaPadrao(Context _context, IComunicacaoGeral _comunicacaoGeral)
    {
        context = _context;
        comunicacaoGeral = _comunicacaoGeral;
    }

    public AlertDialog abreDialogoPadrao(String mensagem, String titulo)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.dlg_padrao, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        lblErro = layout.findViewById(R.id.lblErro);
        cmdDialogButtonOK = layout.findViewById(R.id.cmdOk);

        lblErro.setText(mensagem);

        // Null button text leaves out the builder's own buttons, so only the buttons from the
        // inflated layout appear.
        builder.setNegativeButton(null, null);
        builder.setPositiveButton(null, null);

        cmdDialogButtonOK.setOnClickListener(this);

        builder.setView(layout);

        dlgPadrao = builder.create();

        dlgPadrao.setTitle(titulo);
        // With cancelling off, the back key and outside touches don't close the dialog; one of the
        // layout buttons must be pressed.
        dlgPadrao.setCancelable(false);
        dlgPadrao.show();

        return dlgPadrao;
    }

    public AlertDialog abreDialogoPergunta(String mensagem, String titulo)
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.dlg_padrao_pergunta, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        lblMensagem = layout.findViewById(R.id.lblMensagemDialogo);
        cmdDialogoNegativo = layout.findViewById(R.id.cmdNegativo);
        cmdDialogoPositivo = layout.findViewById(R.id.cmdPositivo);

        lblMensagem.setText(mensagem);

        builder.setNegativeButton(null, null);
        builder.setPositiveButton(null, null);

        cmdDialogoNegativo.setOnClickListener(this);
        cmdDialogoPositivo.setOnClickListener(this);

        builder.setView(layout);

        dlgPadraoPergunta = builder.create();

        dlgPadraoPergunta.setTitle(titulo);
        dlgPadraoPergunta.setCancelable(false);
        dlgPadraoPergunta.show();

        return dlgPadraoPergunta;
    }

    /**
     * Each branch dismisses before notifying, so the listener always receives an already closed
     * dialog. OK answers DIALOGO_RETORNO_OK, no answers DIALOGO_RETORNO_NAO and yes answers
     * DIALOGO_RETORNO_SIM.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            if (v == cmdDialogButtonOK)
            {
                dlgPadrao.dismiss();
                if (comunicacaoGeral != null)
                    comunicacaoGeral.comunicaGeral(getClass(), cmdDialogButtonOK.getId(), true, Const.DIALOGO_RETORNO_OK, dlgPadrao);
            }
            else if (v == cmdDialogoNegativo)
            {
                dlgPadraoPergunta.dismiss();
                if (comunicacaoGeral != null)
                    comunicacaoGeral.comunicaGeral(getClass(), cmdDialogoNegativo.getId(), true, Const.DIALOGO_RETORNO_NAO, dlgPadraoPergunta);
            }
            else if (v == cmdDialogoPositivo)
            {
                dlgPadraoPergunta.dismiss();
                if (comunicacaoGeral != null)
                    comunicacaoGeral.comunicaGeral(getClass(), cmdDialogoPositivo.getId(), true, Const.DIALOGO_RETORNO_SIM, dlgPadraoPergunta);
            }
        }
        catch (Exception e)
        {
            // Errors here are only written to the SD card log path; no alert is shown.
            LogTrace.escreve(Oblevex.localErro(this.getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
        }
    }
}
