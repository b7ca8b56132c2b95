/*
 * Shows a no-title, non-cancelable dialog with one money field. Pressing cmdEnviar parses the
 * formatted text into a double and starts TaskEnviaServico with it, using the IComunicacaoGeral
 * from the constructor as both Activity and listener, then closes. DinheiroTextWatcher formats
 * input while it is typed, and informarServico undoes that formatting before parsing.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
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

import androidx.annotation.NonNull;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.base.OblevexClick;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaServico;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.DinheiroTextWatcher;

public class DlgServico extends Dialog implements View.OnClickListener {
    private ImageView imgFechar = null;

    private TextView lblTitulo = null;
    private Button cmdEnviar = null;
    private EditText txtValor = null;

    private IComunicacaoGeral comunicacaoGeral = null;

    private OblevexClick oblevexClick = null;

    public DlgServico(@NonNull Context context, IComunicacaoGeral comunicacaoGeral) {
        super(context);
        try {
            // requestFeature has to run before setContentView, because Android refuses window
            // features once content has been added.
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dlg_servico);
            // With cancel off, the back key does not close the dialog; only imgFechar or cmdEnviar
            // does.
            this.setCancelable(false);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            this.comunicacaoGeral = comunicacaoGeral;
        } catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogs(context), Apoio.getArqErr());
            new AlertaPadrao(context, null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), context.getString(R.string.atencao));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            iniciaControles();

            carregaDados();
        } catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            new AlertaPadrao(getContext(), null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), getContext().getString(R.string.atencao));
        }

    }

    /**
     * Has no body; onCreate still calls it after iniciaControles.
     */
    private void carregaDados() throws Exception {
    }

    public void iniciaControles() throws Exception {
        imgFechar = findViewById(R.id.imgFechar);

        lblTitulo = findViewById(R.id.lblTitulo);

        txtValor = findViewById(R.id.txtValor);
        cmdEnviar = findViewById(R.id.cmdEnviar);

        Apoio.setaFonte(getContext(), lblTitulo, R.font.lato_regular, true, false);

        oblevexClick = new OblevexClick(this);

        imgFechar.setOnClickListener(oblevexClick);
        cmdEnviar.setOnClickListener(oblevexClick);

        // Formats typed text as money; informarServico strips the "R$", thousands dots and decimal
        // comma back out.
        DinheiroTextWatcher textwatcher = new DinheiroTextWatcher(txtValor,getContext());
        txtValor.addTextChangedListener(textwatcher);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == imgFechar) {
                this.dismiss();
            } else if (v == cmdEnviar) {
                informarServico();
            }
        } catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogsSDCard(getContext()), Apoio.getArqErr());
            new AlertaPadrao(getContext(), null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), getContext().getString(R.string.atencao));
        }
    }

    private void informarServico() throws Exception {
        String valor = txtValor.getText().toString().trim();
        // For example "R$ 1.000,50" loses "R$", then the dot, and the comma becomes a dot, leaving
        // " 1000.50" for Apoio.tryParse.
        valor = valor.replace("R$", "");
        valor = valor.replace(".", "");
        valor = valor.replace(",", ".");

        // There is no zero or empty check here, so whatever tryParse returns, including its 0.0
        // default, is what the task receives.
        double dValor = Apoio.tryParse(valor, 0.0);

        // If comunicacaoGeral is not an Activity, the cast throws before dismiss, so the dialog
        // stays open and onClick shows the error alert.
        new TaskEnviaServico((Activity) comunicacaoGeral,comunicacaoGeral,dValor).execute();

        this.dismiss();
    }

}
