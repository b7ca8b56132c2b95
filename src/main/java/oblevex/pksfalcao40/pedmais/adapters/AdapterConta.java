/*
 * Renders the items of a bill, one ProdutoVendido per row, with description, total, quantity,
 * employee, observations, combined-item text, launch date and a ticket label. Labels whose source
 * string is empty are hidden. The launch date appears only when the constructor flag asks for it,
 * and the ticket label's wording depends on the comanda type from Apoio. Rows are recycled through
 * a ViewHolder kept in the view tag, and any exception while binding is logged and shown in an
 * alert dialog.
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
import oblevex.conectorc8.ProdutoVendido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterConta extends BaseAdapter {

    private LayoutInflater _inflater = null;
    private Context _context = null;
    private ArrayList<ProdutoVendido> _arrayProdutoVendido;
    private String sCodigoTicketAux = "";
    /**
     * Set from the constructor's bExibeDataLancamento and used only to show or hide the
     * launch-date label.
     */
    private boolean bApresentaDetalhes = false;

    public AdapterConta(Context context, ArrayList<ProdutoVendido> arrayProdutoVendido, boolean bExibeDataLancamento) {
        _context = context;
        this._arrayProdutoVendido = arrayProdutoVendido;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bApresentaDetalhes = bExibeDataLancamento;
    }

    @Override
    public int getCount() {
        return _arrayProdutoVendido.size();
    }

    @Override
    public Object getItem(int position) {
        return _arrayProdutoVendido.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {

            // Inflates lst_conta and caches its eight labels only when there is no recycled row;
            // otherwise the holder is read back from the tag.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = _inflater.inflate(R.layout.lst_conta, null);

                holder.lblDescricao = (TextView) convertView.findViewById(R.id.lblDescItem);
                holder.lblQuantidade = (TextView) convertView.findViewById(R.id.lblQuantidadeItem);
                holder.lblPreco = (TextView) convertView.findViewById(R.id.lblPrecoItem);
                holder.lblFuncionario = (TextView) convertView.findViewById(R.id.lblFuncionario);
                holder.lblDescricaoCombo = (TextView) convertView.findViewById(R.id.lblDescricaoCombo);
                holder.lblObservacao = (TextView) convertView.findViewById(R.id.lblObservacao);
                holder.lblTicket = (TextView) convertView.findViewById(R.id.lblTicket);
                holder.lblDataLancamento = (TextView) convertView.findViewById(R.id.lblDataLancamento);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProdutoVendido produtoVendido = _arrayProdutoVendido.get(position);
            String sTextoTicket = "";
            // The date text is built for every row, even when its label will be hidden.
            String dataLancamento = "Lançamento: " + produtoVendido._sDataLancamento;

            holder.lblDescricao.setText(produtoVendido.getDescricao());
            holder.lblPreco.setText(produtoVendido.getVlTotalStr());
            holder.lblQuantidade.setText(produtoVendido.getNuQuantidadeStr());
            holder.lblFuncionario.setText(produtoVendido.getNomeFuncionario());
            holder.lblObservacao.setText(produtoVendido.sObservacoes);
            holder.lblDataLancamento.setText(dataLancamento);

            // apresentacao da data de lancamento conforme o parametro do construtor
            if (bApresentaDetalhes)
                holder.lblDataLancamento.setVisibility(View.VISIBLE);
            else
                holder.lblDataLancamento.setVisibility(View.GONE);

            // Comanda type "3" prefixes the ticket code with "Mesa " and type "4" with "Ficha ",
            // so type "3" and ticket code 12 give "Mesa 12". Any other type leaves the text empty.
            if (Apoio.getTipoComanda().equals("3")){
                sTextoTicket = "Mesa " + produtoVendido.getCodigoTicket();
            } else if (Apoio.getTipoComanda().equals("4")){
                sTextoTicket = "Ficha " + produtoVendido.getCodigoTicket();
            }

            int visibilidadeTicket = View.GONE;
            // The ticket label is shown only when the item has both flags set; otherwise it is
            // GONE, whatever text was built.
            if (produtoVendido.isApresentaCodigoTicket() && produtoVendido.isApresentaTituloCodigo())
                visibilidadeTicket = View.VISIBLE;

            holder.lblTicket.setText(sTextoTicket);
            holder.lblTicket.setVisibility(visibilidadeTicket);

            // Each optional label is made visible or gone in both branches, so a recycled row
            // never keeps the state of its previous item. Only an empty string hides a label, and
            // these values must be non-null because equals is called on them.
            if (produtoVendido.sObservacoes.equals(""))
                holder.lblObservacao.setVisibility(View.GONE);
            else
                holder.lblObservacao.setVisibility(View.VISIBLE);

            if (produtoVendido.getNomeFuncionario().equals(""))
                holder.lblFuncionario.setVisibility(View.GONE);
            else
                holder.lblFuncionario.setVisibility(View.VISIBLE);

            // The combined-items text is cleared as well as hidden, so a reused row shows no
            // leftover text.
            if (produtoVendido.getDescricaoCombinados().equals("")) {
                holder.lblDescricaoCombo.setText("");
                holder.lblDescricaoCombo.setVisibility(View.GONE);
            } else {
                holder.lblDescricaoCombo.setText(produtoVendido.getDescricaoCombinados());
                holder.lblDescricaoCombo.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(AdapterConta.class, e),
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
        private TextView lblTicket;
        private TextView lblDescricao;
        private TextView lblObservacao;
        private TextView lblDescricaoCombo;
        private TextView lblFuncionario;
        private TextView lblPreco;
        private TextView lblQuantidade;
        private TextView lblDataLancamento;
    }
}
