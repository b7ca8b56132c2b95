/*
 * Shows a modal dialog with no title bar where the user types a destination ticket to replace the
 * current one. The constructor sets up the window and keeps the caller's IComunicacaoGeral, and
 * onCreate then binds the views and wires the clicks. Pressing the swap button checks the text,
 * stores it in the shared InfoControle as sFichaDestino, and sends a confirmation message to the
 * caller through comunicaGeral. That path does not close the dialog. Within this class, dismiss is
 * called only from the close icon.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.base.OblevexClick;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class DlgTrocaFicha extends Dialog implements android.view.View.OnClickListener
{
    private ImageView imgFechar = null;
    private TextView lblTitulo = null;
    private EditText txtFicha = null;
    private Button cmdTrocar = null;

    //Para se comunicar com quem chamou o diálogo
    private IComunicacaoGeral comunicacaoGeral = null;
    /**
     * One listener instance is shared by both clickable views. It is built from this dialog, which
     * is itself the OnClickListener.
     */
    private OblevexClick oblevexClick = null;
    private AlertDialog dlgConfirmaTroca = null;

    public DlgTrocaFicha(Context context, IComunicacaoGeral comunicacao)
    {
        super(context);
        try
        {
            // This must run before setContentView, because Android rejects window feature requests
            // once content has been added. Swapping these two lines throws.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dlg_troca_ficha);
            // The back key and taps outside no longer close the dialog, which leaves the close
            // icon as the exit.
            setCancelable(false);
            // The window background is transparent, so only the layout's own drawn area shows
            // instead of the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //Para se comunicar com quem chamou a tela
            this.comunicacaoGeral = comunicacao;
        }
        catch (Exception ex)
        {
            //Grava os erros:
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogs(context), Apoio.getArqErr());
            // Setup errors are logged and shown rather than thrown, so the caller still gets an
            // instance even if construction failed partway.
            new AlertaPadrao(context, null)
            .abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), context.getString(R.string.atencao));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);

            // The views exist only after setContentView in the constructor, so the lookups work
            // here. carregaDados runs after the controls are bound.
            iniciaControles();
            carregaDados();
        }
        catch (Exception ex)
        {
            //Grava os erros:
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            new AlertaPadrao(getContext(), null)
                    .abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), getContext().getString(R.string.atencao));
        }
    }

    public void iniciaControles() throws Exception
    {
        imgFechar = (ImageView) findViewById(R.id.imgFechar);
        txtFicha = (EditText) findViewById(R.id.txtFicha);
        cmdTrocar = (Button) findViewById(R.id.cmdTrocar);
        lblTitulo = (TextView) findViewById(R.id.lblTitulo);

        Apoio.setaFonte(this.getContext(), lblTitulo, R.font.lato_regular, true, false);

        //iniciando ouvintes de liberação de tela
        oblevexClick = new OblevexClick(this);
        imgFechar.setOnClickListener(oblevexClick);
        cmdTrocar.setOnClickListener(oblevexClick);
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            // Views are told apart by reference, so a click from any other view does nothing.
            if (view == imgFechar)
            {
                dismiss();
            }
            else if (view == cmdTrocar)
            {
                this.trocarFicha();
            }
        }
        catch (Exception ex)
        {
            //Grava os erros:
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogsSDCard(getContext()), Apoio.getArqErr());
            new AlertaPadrao(getContext(), null)
                    .abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), getContext().getString(R.string.atencao));
        }
    }

    private void trocarFicha() throws Exception
    {
        InfoControle infoControle = null;
        String sFichaDestino = "";
        String sFichaOrigem = "";
        String sFichaSerAtivada = "";

        infoControle = Apoio.getInfoControle();
        // This trims the ends, then turns each remaining whitespace character into an underscore,
        // so " 12 A " becomes "12_A". Input made only of spaces trims to empty and is rejected
        // below.
        sFichaDestino = txtFicha.getText().toString().trim().replaceAll("\\s", "_");

        if (sFichaDestino.equals(""))
        {
            new AlertaPadrao(getContext(), null)
            .abreDialogoPadrao("Informe a ficha destino!", getContext().getString(R.string.atencao));
            return;
        }

        sFichaOrigem = infoControle.getNumeroTicket();
        sFichaSerAtivada = infoControle.getNumeroTicket();

        // The destination is stored on the shared InfoControle before the caller is notified, so
        // the caller can read it when handling the message.
        infoControle.sFichaDestino = sFichaDestino;

        // The message is built from the current ticket number and the typed destination. The 0 and
        // false arguments are passed to the caller as they stand.
        comunicacaoGeral.comunicaGeral(this.getClass(), 0, false, "A ficha " + sFichaOrigem + " será trocada pela ficha " + sFichaDestino + ". "
                + "A ficha " + sFichaSerAtivada + " será inativada e só poderá ser utilizada após sua ativação pelo módulo de cadastro.\n" +
                "Confirma a troca?");
    }

    private void carregaDados() throws Exception
    {

    }
}
