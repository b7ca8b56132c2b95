/*
 * RecyclerView adapter that renders a list of Pagamentos, one row per payment. Each row shows the
 * amount, date, receiving employee and payment type, and rows alternate between two background
 * colours. The caller's Context is used for inflation, colour resources and the error dialog.
 * Errors while creating or binding a row are logged and shown in an alert rather than propagated.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Pagamentos;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterPagamentosConsolidados extends RecyclerView.Adapter {
    private Context context = null;
    private ArrayList<Pagamentos> arrPagamentos = null;

    public AdapterPagamentosConsolidados(Context _context, ArrayList<Pagamentos> _arrPagamentos) {
        this.context = _context;
        this.arrPagamentos = _arrPagamentos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Left null if inflation throws, so a null holder is returned in that case.
        HolderPagamentos holderPagamentos = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.lst_pagamentos_consolidados, parent, false);
            holderPagamentos = new HolderPagamentos(view);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(context), Apoio.getArqErr());
            DialogAlerta.show(context, Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao), context.getString(R.string.ok));
        }
        return holderPagamentos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        try {
            Pagamentos pagamentos = arrPagamentos.get(i);
            HolderPagamentos holderPagamentos = (HolderPagamentos) holder;

            // The amount is formatted by Apoio.formataNumeroComMoedaV2 with the "R$ " prefix and 2
            // decimal places.
            holderPagamentos.lblValor.setText("Valor recebido: " + Apoio.formataNumeroComMoedaV2(pagamentos.dValor,"R$ ", 2));

            holderPagamentos.lblData.setText("Data do recebimento: " + pagamentos.sData);

            // A payment with a null funcionario throws here. The catch logs it and shows an alert,
            // and that row's payment-type label and background stay unset.
            holderPagamentos.lblFuncionario.setText("Funcionário que recebeu: " + pagamentos.funcionario.getNome());

            holderPagamentos.lblDescItem.setText("Tipo pagamento: " + pagamentos.sDescricao);

            // Odd positions get colorBackground2 and even ones get colorBackground1. Rows 0, 1 and
            // 2 therefore use colour 1, colour 2, then colour 1 again.
            int corFundo = (i % 2) == 1 ?  R.color.colorBackground2 : R.color.colorBackground1;
            // Resources.getColor turns the colour resource id into an ARGB value, which is what
            // setBackgroundColor expects; passing the raw id would paint a wrong colour.
            holderPagamentos.lnlContainer.setBackgroundColor(context.getResources().getColor(corFundo));
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(context), Apoio.getArqErr());
            DialogAlerta.show(context, Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao), context.getString(R.string.ok));
        }
    }

    @Override
    public int getItemCount() {
        // A null payment list makes this throw.
        return arrPagamentos.size();
    }

    /**
     * Caches the container and the four labels looked up in lst_pagamentos_consolidados for reuse
     * across binds.
     */
    public class HolderPagamentos extends RecyclerView.ViewHolder {
        final LinearLayout lnlContainer;
        final TextView lblData;
        final TextView lblValor;
        final TextView lblFuncionario;
        final TextView lblDescItem;

        public HolderPagamentos(View view) {
            super(view);
            this.lnlContainer = view.findViewById(R.id.lnlContainer);
            this.lblData = view.findViewById(R.id.lblData);
            this.lblValor = view.findViewById(R.id.lblValor);
            this.lblFuncionario = view.findViewById(R.id.lblFuncionario);
            this.lblDescItem = view.findViewById(R.id.lblDescItem);
        }
    }
}
