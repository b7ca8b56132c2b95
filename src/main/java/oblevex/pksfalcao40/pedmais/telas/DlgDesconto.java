/*
 * Shows a no-title, non-cancelable dialog where the user sets a discount on the Conta from
 * Apoio.retornaConta, either as a typed money amount or as an entry picked from a spinner.
 * onCreate finds the views, fills the spinner from ConectorDescontos and hides the mode labels
 * that the Apoio flags turn off. Tapping a label calls defineCampoValor, which swaps the visible
 * input and sets iTipoDesconto. On send, informarDesconto checks the Apoio permission flag for the
 * active mode, writes either dDesconto or sIdDesconto into the Conta, starts TaskEnviaDesconto and
 * closes. The IComunicacaoGeral passed in is cast to Activity, so it must be one.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import oblevex.android.ComboInfo;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorDescontos;
import oblevex.conectorc8.Desconto;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.base.OblevexClick;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaDesconto;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.DinheiroTextWatcher;

public class DlgDesconto extends Dialog implements View.OnClickListener {
    private ImageView imgFechar = null;

    private TextView lblTitulo = null;
    private TextView lblValor = null;
    private TextView lblPorcentual = null;
    private Button cmdEnviar = null;
    private EditText txtValor = null;
    private Spinner cboDesconto = null;

    private IComunicacaoGeral comunicacaoGeral = null;

    private OblevexClick oblevexClick = null;

    /**
     * Active mode read by informarDesconto: 0 means an amount typed in txtValor, 1 means an entry
     * chosen in cboDesconto; only defineCampoValor changes it.
     */
    private int iTipoDesconto = 0;

    public DlgDesconto(@NonNull Context context, IComunicacaoGeral comunicacaoGeral) {
        super(context);
        try {
            // requestFeature has to run before setContentView, because Android refuses window
            // features once content has been added.
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dlg_desconto);
            // With cancel off, the back key does not close the dialog; only imgFechar or a send
            // that passes its checks calls dismiss.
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

            // Runs after iniciaControles because it uses the views found there.
            carregaDados();
        } catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            new AlertaPadrao(getContext(), null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), getContext().getString(R.string.atencao));
        }

    }

    private void carregaDados() throws Exception {
        carregaComboDescontos();

        if (Apoio.bUsaDescontoPorPercentual == false) {
            lblPorcentual.setVisibility(View.GONE);
        }

        if (Apoio.bUsaDescontoPorValor == false) {
            lblValor.setVisibility(View.GONE);
            // With amount mode turned off the dialog starts in spinner mode, so iTipoDesconto
            // becomes 1 and the label colours mark the percentage option.
            defineCampoValor(false);
        }
    }

    public void iniciaControles() throws Exception {
        imgFechar = findViewById(R.id.imgFechar);

        lblTitulo = findViewById(R.id.lblTitulo);

        txtValor = findViewById(R.id.txtValor);
        cboDesconto = findViewById(R.id.cboDesconto);
        lblValor = findViewById(R.id.lblValor);
        lblPorcentual = findViewById(R.id.lblPorcentual);
        cmdEnviar = findViewById(R.id.cmdEnviar);

        Apoio.setaFonte(getContext(), lblTitulo, R.font.lato_regular, true, false);

        oblevexClick = new OblevexClick(this);

        // The close icon and send button are handed to an OblevexClick built on this dialog, while
        // the two mode labels below use this dialog as their listener directly.
        imgFechar.setOnClickListener(oblevexClick);
        cmdEnviar.setOnClickListener(oblevexClick);
        lblValor.setOnClickListener(this);
        lblPorcentual.setOnClickListener(this);

        // The watcher formats what is typed as money; informarDesconto strips that formatting
        // again before parsing.
        DinheiroTextWatcher textwatcher = new DinheiroTextWatcher(txtValor,getContext());
        txtValor.addTextChangedListener(textwatcher);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == imgFechar) {
                this.dismiss();
            } else if (v == lblValor) {
                defineCampoValor(true);
            } else if (v == lblPorcentual) {
                defineCampoValor(false);
            } else if (v == cmdEnviar) {
                informarDesconto();
            }
        } catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogsSDCard(getContext()), Apoio.getArqErr());
            new AlertaPadrao(getContext(), null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), getContext().getString(R.string.atencao));
        }
    }

    private void informarDesconto() throws Exception {
        Conta conta = Apoio.retornaConta();

        // Each branch clears the other field of the Conta, so it is sent with either an amount or
        // a discount id, not both.
        if (iTipoDesconto == 0) {
            if (!Apoio.bConcederDescontoPorValor) {
                new AlertaPadrao(getContext(), null).abreDialogoPadrao("Usuário não tem permissão para aplicar desconto por valor.", getContext().getString(R.string.atencao));
                return;
            }

            String valor = txtValor.getText().toString().trim();
            // Turns money text into a parseable number: "R$ 1.234,56" loses "R$", then the
            // thousands dot, then the comma becomes a dot, giving " 1234.56" for Apoio.tryParse,
            // with 0.0 as its default.
            valor = valor.replace("R$", "");
            valor = valor.replace(".", "");
            valor = valor.replace(",", ".");

            double dDesconto = Apoio.tryParse(valor, 0.0);

            // The Conta is written before the zero check, so an empty or zero entry still leaves
            // dDesconto at 0.0 and sIdDesconto empty when the alert returns early.
            conta.dDesconto = dDesconto;
            conta.sIdDesconto = "";

            if (dDesconto == 0.0) {
                new AlertaPadrao(getContext(), null).abreDialogoPadrao("Digite um valor de desconto!", getContext().getString(R.string.atencao));
                return;
            }

        } else {
            if (!Apoio.bConcederDescontoPorPercentual) {
                new AlertaPadrao(getContext(), null).abreDialogoPadrao("Usuário não tem permissão para aplicar desconto por porcentual.", getContext().getString(R.string.atencao));
                return;
            }

            conta.dDesconto = 0.0;
            // Index 0 of the spinner is the blank entry added in carregaComboDescontos, whose code
            // is "", so leaving it selected ends in the alert below.
            conta.sIdDesconto = ((ComboInfo) cboDesconto.getSelectedItem()).getCodigo();

            if (conta.sIdDesconto.equals("")) {
                new AlertaPadrao(getContext(), null).abreDialogoPadrao("Selecione um item de desconto!", getContext().getString(R.string.atencao));
                return;
            }
        }

        // Reached only after the permission and value checks pass; the dialog closes right after
        // starting the task.
        new TaskEnviaDesconto((Activity) comunicacaoGeral,comunicacaoGeral,conta).execute();

        this.dismiss();
    }

    /**
     * true selects amount mode and false selects spinner mode; the active label gets the cor_app
     * colours and the other gets colorPrimary and colorAccent.
     */
    private void defineCampoValor(boolean bValor) throws Exception {
        if (bValor) {
            iTipoDesconto = 0;
            txtValor.setVisibility(View.VISIBLE);
            cboDesconto.setVisibility(View.GONE);

            Apoio.requisitarFoco(txtValor, (Activity) comunicacaoGeral);

            // Goes back to the blank entry, so a discount picked earlier in spinner mode is not
            // kept.
            cboDesconto.setSelection(0);

            lblValor.setBackgroundColor(ContextCompat.getColor(this.getContext(),R.color.cor_app));
            lblValor.setTextColor(ContextCompat.getColor(this.getContext(),R.color.cor_app_texto));

            lblPorcentual.setBackgroundColor(ContextCompat.getColor(this.getContext(),R.color.colorPrimary));
            lblPorcentual.setTextColor(ContextCompat.getColor(this.getContext(),R.color.colorAccent));

        } else {
            iTipoDesconto = 1;
            txtValor.setVisibility(View.GONE);
            cboDesconto.setVisibility(View.VISIBLE);
            // Clears any typed amount when switching to the spinner.
            txtValor.setText("");

            lblPorcentual.setBackgroundColor(ContextCompat.getColor(this.getContext(),R.color.cor_app));
            lblPorcentual.setTextColor(ContextCompat.getColor(this.getContext(),R.color.cor_app_texto));

            lblValor.setBackgroundColor(ContextCompat.getColor(this.getContext(),R.color.colorPrimary));
            lblValor.setTextColor(ContextCompat.getColor(this.getContext(),R.color.colorAccent));

        }
    }

    /**
     * Each Desconto becomes a ComboInfo whose label is its description, a dash and its valor
     * followed by "%", and whose code is its id as text.
     */
    private void carregaComboDescontos() throws Exception {
        ConectorDescontos c = new ConectorDescontos();

        List<ComboInfo> lstComboInfo = new ArrayList<>();

        for (Desconto d : c.retornaDescontos(getContext())) {
            lstComboInfo.add(new ComboInfo(d.descricao + " - " + d.valor + "%", String.valueOf(d.id)));
        }

        // The blank first entry means nothing is chosen by default; informarDesconto treats its
        // empty code as no selection.
        lstComboInfo.add(0, new ComboInfo("", ""));

        ArrayAdapter<ComboInfo> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, lstComboInfo);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        cboDesconto.setAdapter(spinnerArrayAdapter);
    }

}
