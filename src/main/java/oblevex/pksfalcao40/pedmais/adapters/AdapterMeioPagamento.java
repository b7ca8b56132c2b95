/*
 * Shows payment methods in a RecyclerView, one row per MeioDePagamento with its sDescNome as the
 * label. A row is painted AzulMesa when its bMarcado flag is set and branco otherwise. Each bound
 * row stores its list position as the row tag and gets an OblevexClick built around this adapter
 * as its click listener. onClick forwards the view id and that tag to the IComunicacaoGeral given
 * to the constructor, so the host receives the position and decides what to change. Failures while
 * creating, binding or clicking are logged and shown in a dialog instead of being thrown.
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

import oblevex.android.LogTrace;
import oblevex.conectorc8.MeioDePagamento;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.base.OblevexClick;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterMeioPagamento extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private OblevexClick oblevexClick = null;
    /**
     * Holds the caller's list by reference. Changes the host makes to it show only after the
     * adapter is notified.
     */
    private ArrayList<MeioDePagamento> arrMeioDePagamento;
    private IComunicacaoGeral comunicacaoGeral;

    public AdapterMeioPagamento(Context context_, IComunicacaoGeral comunicGeral, ArrayList<MeioDePagamento> arr) {
        context = context_;
        arrMeioDePagamento = arr;
        comunicacaoGeral = comunicGeral;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null if inflation throws, and then null is returned after the error dialog.
        HolderMeioPagamento holderPagamentosEfetuados = null;

        try {

            View view = LayoutInflater.from(context).
                    inflate(R.layout.lst_meio_pagamento, parent, false);

            holderPagamentosEfetuados = new HolderMeioPagamento(view);

        }

        catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            new AlertaPadrao(context, null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), context.getString(R.string.atencao));
        }

        return holderPagamentosEfetuados;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {

            // The cast relies on every holder coming from onCreateViewHolder. A null holder fails
            // here and is reported through the catch.
            HolderMeioPagamento pagamentosEfetuadosHolder = (HolderMeioPagamento) holder;

            MeioDePagamento meioDePagamento = arrMeioDePagamento.get(position);
            pagamentosEfetuadosHolder.lblMeioDePagamento.setText(meioDePagamento.sDescNome);

            // Both branches set a color because a recycled row keeps the background of the row it
            // showed before.
            if (meioDePagamento.bMarcado) {
                pagamentosEfetuadosHolder.lnlPrincipal.setBackgroundColor(context.getResources().getColor(R.color.AzulMesa));
            }

            else {
                pagamentosEfetuadosHolder.lnlPrincipal.setBackgroundColor(context.getResources().getColor(R.color.branco));
            }

            // A new click wrapper is built on every bind, and the field keeps only the latest one.
            oblevexClick = new OblevexClick(this);

            // The tag is the position at bind time, boxed as an Integer. For example, tapping the
            // third row makes onClick send 2.
            pagamentosEfetuadosHolder.lnlPrincipal.setTag(position);
            pagamentosEfetuadosHolder.lnlPrincipal.setOnClickListener(oblevexClick);

        }

        catch (Exception ex) {

            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            new AlertaPadrao(context, null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), ex), context.getString(R.string.atencao));
        }
    }

    @Override
    public int getItemCount() {
        return arrMeioDePagamento.size();
    }

    @Override
    public void onClick(View view) {

        try {
            // Passes this adapter's class, the view id (lnlPrincipal for rows bound here), a false
            // flag and the stored position tag.
            comunicacaoGeral.comunicaGeral(this.getClass(), view.getId(), false, view.getTag());
        }

        catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            new AlertaPadrao(context, null)
                    .abreDialogoPadrao(Apoio.getMsgErr(getClass(), ex), context.getString(R.string.atencao));
        }
    }

    /**
     * Caches the row container, which carries the color, tag and listener, and the label that
     * shows the payment method name.
     */
    public class HolderMeioPagamento extends RecyclerView.ViewHolder {

        final LinearLayout lnlPrincipal;
        final TextView lblMeioDePagamento;

        public HolderMeioPagamento(View itemView) {

            super(itemView);

            lnlPrincipal = itemView.findViewById(R.id.lnlPrincipal);
            lblMeioDePagamento = itemView.findViewById(R.id.lblMeioDePagamento);

        }
    }

}
