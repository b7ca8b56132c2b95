/*
 * Fills each list row with one ordered product from the ProdutoPedido list handed in: its
 * description, its observation summary, its total price and its quantity. getView recycles rows
 * through a ViewHolder stored as the row's tag, so the four findViewById lookups run only when a
 * row is first inflated. Any exception while binding is written to the error log file and shown in
 * an alert dialog, and the row is still returned.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterComboConferencia extends BaseAdapter {

    private LayoutInflater _inflater = null;
    private Context _context = null;
    /**
     * Kept by reference, so the caller's later changes appear after notifyDataSetChanged;
     * getCount, getItem and getView all index into it.
     */
    private ArrayList<ProdutoPedido> _arrayProdutoPedido;


    public AdapterComboConferencia(Context context, ArrayList<ProdutoPedido> arrayProdutoPedido) {
        _context = context;
        this._arrayProdutoPedido = arrayProdutoPedido;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _arrayProdutoPedido.size();
    }

    @Override
    public Object getItem(int position) {
        return _arrayProdutoPedido.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {

            // A null convertView means no row is available for reuse, so a new one is inflated and
            // its labels are cached in a holder; otherwise the holder comes back from the tag.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = _inflater.inflate(R.layout.lst_combo_conferencia, null);

                holder.lblDescricao = (TextView) convertView.findViewById(R.id.lblMaterial);
                holder.lblObservacao = (TextView) convertView.findViewById(R.id.lblObservacao);
                holder.lblPreco = (TextView) convertView.findViewById(R.id.lblPreco);
                holder.lblQuantidade = (TextView) convertView.findViewById(R.id.lblQuantidade);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProdutoPedido produtoPedido = _arrayProdutoPedido.get(position);

            holder.lblDescricao.setText(produtoPedido.getDescricao());
            holder.lblObservacao.setText(produtoPedido.getResumoObservacoes());
            // The shown price is the combo unit value times the quantity, with the "R$" symbol and
            // two decimals; for example, a combo value of 12.5 and a quantity of 2 pass 25.0 to
            // the formatter.
            holder.lblPreco.setText(Apoio.formataNumeroComMoeda(produtoPedido.getValorCombo() * produtoPedido.getQuantidade(), "R$", 2));
            // Quantity uses the same formatter with no currency symbol and three decimals.
            holder.lblQuantidade.setText(Apoio.formataNumeroComMoeda(produtoPedido.getQuantidade(), "", 3));

            // Visibility is set in both branches because a recycled row may still carry the GONE
            // or VISIBLE state of the item it showed before.
            if (produtoPedido.getResumoObservacoes().equals(""))
                holder.lblObservacao.setVisibility(View.GONE);
            else
                holder.lblObservacao.setVisibility(View.VISIBLE);


        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(AdapterComboConferencia.class, e),
                    Apoio.getPathLogs(_context),
                    Apoio.getArqErr());
            DialogAlerta.show(_context,
                    Apoio.getMsgErr(e),
                    "Atenção",
                    "OK");
        }

        return convertView;
    }



    static class ViewHolder {
        private TextView lblDescricao;
        private TextView lblObservacao;
        private TextView lblPreco;
        private TextView lblQuantidade;
    }
}
