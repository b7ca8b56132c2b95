/*
 * Shows a no-title, non-cancelable menu of three cards: cardDesconto, cardCPF and cardApelido.
 * Tapping any card closes the menu and passes the tapped view's id to comunicaGeral on the
 * IComunicacaoGeral given in the constructor, so the host decides what follows. The close icon
 * only dismisses. cardDesconto is hidden when both Apoio discount modes are off.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.base.OblevexClick;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class DlgOpcoesPagamento extends Dialog implements View.OnClickListener {
    private ImageView imgFechar = null;

    private TextView lblTitulo = null;

    private CardView cardDesconto = null;
    private CardView cardCPF = null;
    private CardView cardApelido = null;

    private IComunicacaoGeral comunicacaoGeral = null;

    private OblevexClick oblevexClick = null;

    public DlgOpcoesPagamento(@NonNull Context context, IComunicacaoGeral comunicacaoGeral) {
        super(context);
        try {
            // requestFeature has to run before setContentView, because Android refuses window
            // features once content has been added.
            this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dlg_opcoes_pagamento);
            // With cancel off, the back key does not close the menu; only the close icon or a card
            // tap does.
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

        } catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            new AlertaPadrao(getContext(), null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), getContext().getString(R.string.atencao));
        }

    }

    public void iniciaControles() throws Exception {
        imgFechar = findViewById(R.id.imgFechar);

        lblTitulo = findViewById(R.id.lblTitulo);

        cardDesconto = findViewById(R.id.cardDesconto);
        cardCPF = findViewById(R.id.cardCPF);
        cardApelido = findViewById(R.id.cardApelido);

        Apoio.setaFonte(getContext(), lblTitulo, R.font.lato_regular, true, false);

        oblevexClick = new OblevexClick(this);

        // All four clickable views are handed to one OblevexClick built on this dialog.
        imgFechar.setOnClickListener(oblevexClick);
        cardDesconto.setOnClickListener(oblevexClick);
        cardCPF.setOnClickListener(oblevexClick);
        cardApelido.setOnClickListener(oblevexClick);

        // Hidden only when neither percentage nor amount discounts are enabled, the case in which
        // DlgDesconto would hide both of its mode labels.
        if ((Apoio.bUsaDescontoPorPercentual == false) && (Apoio.bUsaDescontoPorValor == false)) {
            cardDesconto.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == imgFechar) {
                this.dismiss();
            } else if (v == cardCPF || v == cardDesconto || v == cardApelido) {
                // The menu is closed before the host is told. The host tells the cards apart only
                // by v.getId(); the class and true go along unchanged.
                this.dismiss();
                comunicacaoGeral.comunicaGeral(this.getClass(),v.getId(),true);
            }
        } catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            new AlertaPadrao(getContext(), null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), getContext().getString(R.string.atencao));
        }
    }

}
