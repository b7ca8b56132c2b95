/*
 * Displays payments in a RecyclerView, one row per Pagamentos. Each row shows the card number, the
 * value formatted with "R$ " and two decimals, the date, and an icon chosen by the status code.
 * Row backgrounds alternate between two colors by position. The adapter has no click handling.
 * Failures while creating or binding a row are logged and shown in a dialog.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Pagamentos;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterPagamentos extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds the caller's list by reference; the row count always follows its current size.
     */
    private ArrayList<Pagamentos> arrPagamentos;

    public AdapterPagamentos(Context context_, ArrayList<Pagamentos> arr) {
        context = context_;
        arrPagamentos = arr;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null if inflation throws, and then null is handed back to the RecyclerView.
        HolderPagamentos holderPagamentosEfetuados = null;

        try {

            View view = LayoutInflater.from(context).
                    inflate(R.layout.lst_pagamentos, parent, false);

            holderPagamentosEfetuados = new HolderPagamentos(view);

        }

        catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogs(context), Apoio.getArqErr());
            DialogAlerta.show(context, Apoio.getMsgErr(this.getClass(), ex), context.getString(R.string.atencao), context.getString(R.string.ok));
        }

        return holderPagamentosEfetuados;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {

            Pagamentos pagamentos = arrPagamentos.get(position);
            // The cast relies on every holder coming from onCreateViewHolder.
            HolderPagamentos pagamentosEfetuadosHolder = (HolderPagamentos) holder;

            pagamentosEfetuadosHolder.lblCartao.setText(pagamentos.sNumeroCartao);

            // Stays 0 for any status other than 0, 1 or 2, and passing resource 0 leaves the icon
            // empty.
            int imgIcone = 0;

            // icone conforme o status do pagamento
            switch (pagamentos.iStatusPagamento) {

                // Maps the status to an icon: 0 gives ic_pago, 1 gives ic_nao_pago and 2 gives
                // ic_alerta.
                case 0:
                    imgIcone = R.mipmap.ic_pago;
                    break;

                case 1:
                    imgIcone = R.mipmap.ic_nao_pago;
                    break;

                case 2:
                    imgIcone = R.mipmap.ic_alerta;
                    break;

            }

            pagamentosEfetuadosHolder.imgIcone.setImageResource(imgIcone);

            //Exibe o valor formatado
            pagamentosEfetuadosHolder.lblValor.setText(Apoio.formataNumeroComMoedaV2(pagamentos.dValor, "R$ ", 2));
            // The date string is shown exactly as stored, with no formatting.
            pagamentosEfetuadosHolder.lblData.setText(pagamentos.sData);

            // Even positions use colorBackground1 and odd ones colorBackground2, so rows 0, 1 and
            // 2 get 1, 2 and 1. The color is set on every bind, so a recycled row never keeps the
            // wrong shade.
            int iCorFundo = R.color.colorBackground1;

            //Linhas pares e impares
            if (position % 2 == 1) {
                iCorFundo = R.color.colorBackground2;
            }

            //Muda a cor das linhas...
            pagamentosEfetuadosHolder.rltContainer.setBackgroundColor(context.getResources().getColor(iCorFundo));

        }

        catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(this.getClass(), ex), Apoio.getPathLogs(context), Apoio.getArqErr());
            DialogAlerta.show(context, Apoio.getMsgErr(this.getClass(), ex), context.getString(R.string.atencao), context.getString(R.string.ok));
        }
    }

    @Override
    public int getItemCount() {
        return arrPagamentos.size();
    }

    /**
     * Caches the row container and its four child views, so binding does no lookups.
     */
    public class HolderPagamentos extends RecyclerView.ViewHolder {

        final RelativeLayout rltContainer;
        final TextView lblCartao, lblData, lblValor;
        final ImageView imgIcone;

        public HolderPagamentos(View itemView) {

            super(itemView);

            rltContainer = itemView.findViewById(R.id.rltContainer);
            lblCartao = itemView.findViewById(R.id.lblCartao);
            lblData = itemView.findViewById(R.id.lblData);
            lblValor = itemView.findViewById(R.id.lblValor);
            imgIcone = itemView.findViewById(R.id.imgIcone);

        }
    }

}
