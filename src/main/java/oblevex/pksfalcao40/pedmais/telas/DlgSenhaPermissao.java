/*
 * Shows a no-title, non-cancelable dialog with one text field, prefilled from the sApelido of the
 * Conta returned by Apoio.retornaConta. Pressing cmdInformar passes the field's text to
 * TaskPermissao along with the IComunicacaoGeral, cast to Activity, and then closes the dialog.
 * The close icon just dismisses. onCreate must find the views before carregaDados fills the field.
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
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.tasks.TaskPermissao;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class DlgSenhaPermissao extends Dialog implements View.OnClickListener {
    private ImageView imgFechar = null;

    private TextView lblTitulo = null;
    private EditText txtSenha = null;
    private Button cmdInformar = null;

    private IComunicacaoGeral comunicacaoGeral = null;

    private OblevexClick oblevexClick = null;

    public DlgSenhaPermissao(@NonNull Context context, IComunicacaoGeral comunicacaoGeral) {
        super(context);
        try {
            // requestFeature has to run before setContentView, because Android refuses window
            // features once content has been added.
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dlg_senha_permissao);
            // With cancel off, the back key does not close the dialog; only imgFechar or
            // cmdInformar does.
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

            // Runs after iniciaControles because it writes into txtSenha, which is found there.
            carregaDados();
        } catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            new AlertaPadrao(getContext(), null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), getContext().getString(R.string.atencao));
        }

    }

    public void iniciaControles() throws Exception {
        imgFechar = findViewById(R.id.imgFechar);

        txtSenha = findViewById(R.id.txtSenha);

        cmdInformar = findViewById(R.id.cmdInformar);

        lblTitulo = findViewById(R.id.lblTitulo);

        Apoio.setaFonte(getContext(), lblTitulo, R.font.lato_regular, true, false);

        oblevexClick = new OblevexClick(this);

        imgFechar.setOnClickListener(oblevexClick);
        cmdInformar.setOnClickListener(oblevexClick);
    }

    private void carregaDados() throws Exception {
        Conta c = Apoio.retornaConta();

        // The field starts with the Conta's sApelido rather than empty, and whatever is left in it
        // is what informarSenha sends.
        txtSenha.setText(c.sApelido);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == imgFechar) {
                this.dismiss();
            } else if (v == cmdInformar) {
                informarSenha();
            }
        } catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogsSDCard(getContext()), Apoio.getArqErr());
            new AlertaPadrao(getContext(), null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), getContext().getString(R.string.atencao));
        }
    }

    private void informarSenha() throws Exception {
        // The text goes out as typed, with no trim or empty check. If comunicacaoGeral is not an
        // Activity, the cast throws before dismiss, so the dialog stays open and onClick shows the
        // error alert.
        new TaskPermissao((Activity) comunicacaoGeral,comunicacaoGeral,txtSenha.getText().toString()).execute();
        this.dismiss();
    }

}
