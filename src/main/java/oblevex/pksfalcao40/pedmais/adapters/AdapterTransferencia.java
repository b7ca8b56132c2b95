/*
 * Lists sold products on a transfer screen in a ListView and lets the user mark items and raise or
 * lower how much of each is moved. The constructor records each item's starting quantity by item
 * id. The plus and minus labels then change quantities in place on the shared ProdutoVendido list,
 * kept between 1 and that starting amount, and fractional non-combo items are refused. Marking
 * flows from a row tap to the checkbox and on to onCheckedChanged, which sets the product's flag
 * and refreshes the list, so getView recolors marked rows yellow and the others white.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ProdutoVendido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterTransferencia extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // -----------------------------------------------------------------------------------------------------------
    private LayoutInflater _inflater = null;
    private Context _context;
    /**
     * Quantities as they stood at construction, keyed by item id. Later changes to the list do not
     * touch this map, so it serves as the ceiling for the plus label. If an id repeats, the
     * quantity put last is kept.
     */
    private LinkedHashMap<Integer, Double> _hashValoresOriginais = null;
    private ArrayList<ProdutoVendido> _arrProdutoVendido;
    /**
     * When false, the details block of every row is hidden.
     */
    private boolean bApresentaDetalhes;
    // -----------------------------------------------------------------------------------------------------------

    public AdapterTransferencia(Context context, ArrayList<ProdutoVendido> arrProdutoVendido,
                    boolean bApresentaDetalhes) {
    /*  Esse construtor é responsável por estabelecer a fonte de dados que o Adapter
        (Adaptador) utilizará na montagem das Views que exibirão cada ítem em uma
        determinada tela. Guarda também as quantidades originais de cada ítem.  */
        _context = context;
        // The list is kept by reference, so quantity and mark changes made here are written into
        // the caller's own objects.
        _arrProdutoVendido = arrProdutoVendido;
        this.bApresentaDetalhes = bApresentaDetalhes;

        _hashValoresOriginais = new LinkedHashMap();
        for (ProdutoVendido p : _arrProdutoVendido)
            _hashValoresOriginais.put(p.getItemId(), p.getNuQuantidade());

        /* Obtém o inflater usado para montar as linhas */
        _inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
    /* Retorna a quantidade de ítens da fonte de dados. */
        return _arrProdutoVendido.size();
    }

    @Override
    public Object getItem(int i) {
    /*  Normalmente utilizamos o getItem(position)
        em nosso clique, assim sabemos o ítem da lista
        que foi clicado.  */
        return _arrProdutoVendido.get(i);
    }

    @Override
    public long getItemId(int posicao) {
    /*  Não utiliza ids de ítens; retorna sempre 0. */
        return 0;
    }

    /**
     * Holds the child views found for one row and is kept as the row's tag, so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        TextView lblDescricaoCombo;
        TextView lblDataLancamento;
        TextView lblDescricao;
        TextView lblObservacao;
        TextView lblQuantidade;
        TextView lblQuantidadeDesc;
        TextView lblFuncionario;
        TextView lblMais;
        TextView lblMenos;
        CheckBox chkItem;
        LinearLayout _layoutLinha;
        LinearLayout lnlDetalhes;
    }

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
            if (convertView == null) {
        /*  Caso a View não exista, infla o layout padrão
            da linha no ListView, ou seja, o lst_transf.  */
                convertView = _inflater.inflate(R.layout.lst_transf, null);
                holder = new ViewHolder();

                holder.chkItem = convertView.findViewById(R.id.frmTransfChkItem);
                holder._layoutLinha = convertView.findViewById(R.id.frmTransfRlItens);
                holder.lblDescricao = convertView.findViewById(R.id.frmTransfLblItemDescricao);
                holder.lblDescricaoCombo = convertView.findViewById(R.id.lblDescricaoCombo);
                holder.lblFuncionario = convertView.findViewById(R.id.lblFuncionario);
                holder.lblObservacao = convertView.findViewById(R.id.lblObservacao);
                holder.lblQuantidade = convertView.findViewById(R.id.frmTransfLblItemQtde);
                holder.lblMais = convertView.findViewById(R.id.frmTransfLblItemMais);
                holder.lblMenos = convertView.findViewById(R.id.frmTransfLblItemMenos);
                holder.lblQuantidadeDesc = convertView.findViewById(R.id.frmTransfLblItemQtdeDesc);
                holder.lblDataLancamento = convertView.findViewById(R.id.lblDataLancamento);
                holder.lnlDetalhes = convertView.findViewById(R.id.lnlDetalhes);

                // The row click listener is attached only when a row is first inflated and
                // recycled rows keep it, while the per-item listeners below are set on every call.
                holder._layoutLinha.setOnClickListener(this);

                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();

            ProdutoVendido produto = _arrProdutoVendido.get(posicao);

            String sDataLancamento = "Lançamento: " + produto._sDataLancamento;

            holder.lblDescricao.setText(produto.getDescricao());
            holder.lblDataLancamento.setText(sDataLancamento);
            holder.lblFuncionario.setText(produto.getNomeFuncionario());
            holder.lblObservacao.setText(produto.sObservacoes);

            // Ajustando a visualização dos detalhes
            if (bApresentaDetalhes)
                holder.lnlDetalhes.setVisibility(View.VISIBLE);
            else
                holder.lnlDetalhes.setVisibility(View.GONE);

            // Every visibility and color below is set in both branches because a recycled row
            // still carries the previous item's state, and setting only one branch would leak that
            // state into the next item.
            if (produto.getCombo()) {
                holder.lblDescricaoCombo.setText(produto.getDescricaoCombinados());
                holder.lblDescricaoCombo.setVisibility(View.VISIBLE);
            }
            else {
                holder.lblDescricaoCombo.setText(produto.getDescricaoCombinados());
                holder.lblDescricaoCombo.setVisibility(View.GONE);
            }

            holder.lblQuantidade.setText(produto.getNuQuantidadeStr());

            // The plus, minus and checkbox tags hold the item id, not the position, and onClick
            // and onCheckedChanged look the product up by that id.
            holder.lblMais.setTag(produto.getItemId());
            holder.lblMais.setOnClickListener(this);

            holder.lblMenos.setTag(produto.getItemId());
            holder.lblMenos.setOnClickListener(this);

            // The tag is set before setChecked, so if the recycled checkbox's existing listener
            // fires, it updates the product being bound and writes back that product's own flag.
            holder.chkItem.setTag(produto.getItemId());
            holder.chkItem.setChecked(produto.getMarcado());
            holder.chkItem.setOnCheckedChangeListener(this);

            // Only marked items show the checkbox. An unmarked item's box is invisible, so the
            // item is marked by tapping its row.
            if (produto.getMarcado()) {
                /* Amarelo: 0xFFFFFF00 -256 */
                holder.lblDescricao.setTextColor(Color.YELLOW);
                holder.lblDescricaoCombo.setTextColor(Color.YELLOW);
                holder.lblQuantidade.setTextColor(Color.YELLOW);
                holder.lblQuantidadeDesc.setTextColor(Color.YELLOW);
                holder.lblMais.setTextColor(Color.YELLOW);
                holder.lblMenos.setTextColor(Color.YELLOW);
                holder.lblDataLancamento.setTextColor(Color.YELLOW);
                holder.lblObservacao.setTextColor(Color.YELLOW);
                holder.lblFuncionario.setTextColor(Color.YELLOW);
                holder.chkItem.setVisibility(View.VISIBLE);
            }
            else {
                holder.lblDescricao.setTextColor(Color.WHITE);
                holder.lblDescricaoCombo.setTextColor(Color.WHITE);
                holder.lblQuantidade.setTextColor(Color.WHITE);
                holder.lblQuantidadeDesc.setTextColor(Color.WHITE);
                holder.lblMais.setTextColor(Color.WHITE);
                holder.lblMenos.setTextColor(Color.WHITE);
                holder.lblDataLancamento.setTextColor(Color.WHITE);
                holder.lblObservacao.setTextColor(Color.WHITE);
                holder.lblFuncionario.setTextColor(Color.WHITE);
                holder.chkItem.setVisibility(View.INVISIBLE);
            }

            // An empty observation or employee name collapses its label with GONE, so the label
            // takes no space.
            if (produto.sObservacoes.equals(""))
                holder.lblObservacao.setVisibility(View.GONE);
            else
                holder.lblObservacao.setVisibility(View.VISIBLE);

            if (produto.getNomeFuncionario().equals(""))
                holder.lblFuncionario.setVisibility(View.GONE);
            else
                holder.lblFuncionario.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(AdapterTransferencia.class, e),
                    Apoio.getPathLogs(_context), Apoio.getArqErr());
            // Any failure while binding is logged and shown in a dialog, and the row is still
            // returned as far as it was filled.
            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        try {
            // A row tap flips the checkbox found inside that row, and the change reaches
            // onCheckedChanged through the listener set in getView.
            if (view.getId() == R.id.frmTransfRlItens) {
                CheckBox chkItem = view.findViewById(R.id.frmTransfChkItem);
                chkItem.setChecked(!chkItem.isChecked() ? true : false);
            }
            else if (view.getId() == R.id.frmTransfLblItemMais) {
                // The tag holds the item id. An id missing from the original-quantity map makes
                // the Double unboxing below throw, which ends in the catch.
                int nuIdItem = Integer.parseInt(view.getTag().toString());

                double nuOriginal = _hashValoresOriginais.get(nuIdItem);
                // Combo items never read a material, so for them the flag starts false. The loop
                // does not stop at the first match, so each entry with this id is checked.
                boolean bFracionado = false;
                for (ProdutoVendido p : _arrProdutoVendido) {
                    if (p.getItemId() == nuIdItem) {
                        if (!p.getCombo())
                            bFracionado = p.getMaterial().getFracionado();

                        // Example: with an original quantity of 3, a current 2 becomes 3, while a
                        // current 3 would reach 4 > 3 and only shows the maximum alert.
                        if (bFracionado)
                            DialogAlerta.show(_context, "Item fracionado não pode ser transferido parcialmente!", "Atenção", "OK");
                        else if ((p.getNuQuantidade() + 1) > nuOriginal)
                            DialogAlerta.show(_context, "Limite máximo atingido.", "Atenção", "OK");
                        else {
                            p.setNuQuantidade(p.getNuQuantidade() + 1);
                            notifyDataSetChanged();
                        }
                    }
                }
            }
            else if (view.getId() == R.id.frmTransfLblItemMenos) {
                int nuIdItem = Integer.parseInt(view.getTag().toString());

                boolean bFracionado = false;
                for (ProdutoVendido p : _arrProdutoVendido) {
                    if (p.getItemId() == nuIdItem) {
                        if (!p.getCombo())
                            bFracionado = p.getMaterial().getFracionado();

                        if (bFracionado)
                            DialogAlerta.show(_context, "Item fracionado não pode ser transferido parcialmente!", "Atenção", "OK");
                        else {
                            p.setNuQuantidade(p.getNuQuantidade() - 1);

                            // The subtraction runs first and the floor is applied afterwards: a
                            // current 1 becomes 0, is reset to 1 and shows the minimum alert,
                            // while a current 3 simply becomes 2. The list is refreshed in both
                            // cases.
                            if (p.getNuQuantidade() <= 0) {
                                p.setNuQuantidade(1);
                                DialogAlerta.show(_context, "Limite mínimo atingido.", "Atenção", "OK");
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(AdapterTransferencia.class, e),
                    Apoio.getPathLogs(_context), Apoio.getArqErr());
            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            CheckBox chkItem = (CheckBox)compoundButton;
            int nuIdItem = Integer.parseInt(chkItem.getTag().toString());
            // Each product with the checkbox's item id takes the new state, and the refresh makes
            // getView apply the yellow or white colors and the checkbox visibility.
            for (ProdutoVendido p : _arrProdutoVendido) {
                if (p.getItemId() == nuIdItem) {
                    p.setMarcado(b);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(AdapterTransferencia.class, e),
                    Apoio.getPathLogs(_context), Apoio.getArqErr());
            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
    }
}
