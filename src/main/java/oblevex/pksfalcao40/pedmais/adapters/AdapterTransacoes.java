/*
 * Shows a list of transactions in a RecyclerView, each row filled with the card, date and value
 * text of the Transacoes entry at the same index. Rows are inflated once per view holder and then
 * rebound as they scroll. Each bind stores the row's position as the tag of its LinearLayout and
 * sets this adapter as its click listener. A tap is turned back into that position and passed to
 * the IComunicacaoGeral callback along with this adapter's class.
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
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.model.Transacoes;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterTransacoes extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ArrayList<Transacoes> arrTransacoes;
    /**
     * Receives the index of the tapped transaction; the adapter keeps no selection state of its
     * own.
     */
    private IComunicacaoGeral comunicacaoGeral;

    /* Construtor */
    public AdapterTransacoes(Context context, IComunicacaoGeral comunicacaoGeral,
                             ArrayList<Transacoes> arrTransacoes) {
        this.context = context;
        this.arrTransacoes = arrTransacoes;
        this.comunicacaoGeral = comunicacaoGeral;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderMaterial viewHolderMaterial;
        try {
            /* Infla o layout de cada linha */
            View view = LayoutInflater.from(context).inflate(R.layout.lst_transacao, parent, false);
            viewHolderMaterial = new ViewHolderMaterial(view);
        } catch (Exception e) {
            // If inflation fails, the error is logged to the SD-card log path and shown in a
            // dialog, and null is handed back to the RecyclerView in place of a holder.
            viewHolderMaterial = null;
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            DialogAlerta.show(context, Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao), context.getString(R.string.ok));
        }
        return viewHolderMaterial;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int posicao) {
        try {
            /* Recupera nossa lista de acordo com a posição */
            Transacoes d = arrTransacoes.get(posicao);
            /* Uma vez sabendo a posição, iniciamos o nosso ViewHolder */
            ViewHolderMaterial holderMaterial = (ViewHolderMaterial) holder;
            /* Preenche os textos da transação */
            holderMaterial.lblCartao.setText(d.sCartao);
            holderMaterial.lblData.setText(d.sData);
            holderMaterial.lblValor.setText(d.sValor);
            // Tag and listener are reset on every bind because holders are recycled. The stored
            // index is the position at bind time, so it matches the list only while the list is
            // rebound after it changes.
            holderMaterial.lnlLinha.setTag(posicao);
            holderMaterial.lnlLinha.setOnClickListener(this);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(context), Apoio.getArqErr());
            DialogAlerta.show(context, Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao), context.getString(R.string.ok));
        }
    }

    @Override
    public int getItemCount() {
        /* Retornamos o tamanho */
        return arrTransacoes.size();
    }

    @Override
    public void onClick(View view) {
        /* Ao clicar, comunica a posição do item selecionado */
        int idxTransacao = (int) ((LinearLayout)view).getTag();
        // The index refers to the list passed to the constructor, which this adapter holds by
        // reference, so changes the caller makes to that list show up here once it notifies the
        // adapter.
        comunicacaoGeral.comunicaGeral(getClass(), idxTransacao, true);
    }

    public static class ViewHolderMaterial extends RecyclerView.ViewHolder {
        public final LinearLayout lnlLinha;
        public final TextView lblCartao;
        public final TextView lblData;
        public final TextView lblValor;

        public ViewHolderMaterial(View viewMaterial) {
            super(viewMaterial);
            lnlLinha = viewMaterial.findViewById(R.id.lnlLinha);
            lblValor = viewMaterial.findViewById(R.id.lblValor);
            lblData = viewMaterial.findViewById(R.id.lblData);
            lblCartao = viewMaterial.findViewById(R.id.lblCartao);
        }

    }
}
