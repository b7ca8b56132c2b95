/*
 * Lists Material items, showing each one's name and, except for items flagged by getClasse, its
 * price with a currency label. getView inflates lst_produto only when no row is offered for reuse,
 * and it keeps the looked-up labels in a ViewHolder set as the row's tag. Exceptions during
 * binding are logged to the error file and shown in an alert dialog.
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
import oblevex.conectorc8.Material;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterComboMaterial extends BaseAdapter {

    private LayoutInflater _inflater = null;
    private Context _context = null;
    private ArrayList<Material> _arrComboClasses;


    public AdapterComboMaterial(Context context, ArrayList<Material> arrComboClasses){

        _context = context;
        _arrComboClasses = arrComboClasses;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return _arrComboClasses.size();
    }

    @Override
    public Object getItem(int position) {
        return _arrComboClasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        try {
            // A new row is inflated only when the list offers none to recycle, so the three label
            // lookups happen once per row view.
            if (convertView == null) {

                convertView = _inflater.inflate(R.layout.lst_produto, null);
                holder = new ViewHolder();

                holder.lblNomeProduto = (TextView) convertView.findViewById(R.id.lblDescricaoProduto);
                holder.lblPrecoProcuto = (TextView) convertView.findViewById(R.id.lblPrecoProduto);
                holder.lblCifraoProduto = (TextView) convertView.findViewById(R.id.lblCifrao);

                convertView.setTag(holder);
            } else {
                holder = (AdapterComboMaterial.ViewHolder) convertView.getTag();
            }


            Material produto = _arrComboClasses.get(position);

            // When getClasse is true, both the price and its currency label are hidden. The else
            // branch restores them, so a row recycled from a class item does not stay hidden.
            if (produto.getClasse()) {
                holder.lblCifraoProduto.setVisibility(View.GONE);
                holder.lblPrecoProcuto.setVisibility(View.GONE);
            } else {
                holder.lblCifraoProduto.setVisibility(View.VISIBLE);
                holder.lblPrecoProcuto.setVisibility(View.VISIBLE);
            }

            holder.lblNomeProduto.setText(produto.getDescNome());
            // The price text is assigned for every item, including those whose price is hidden.
            holder.lblPrecoProcuto.setText(produto.getValorStr());
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(AdapterComboMaterial.class, e),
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
        TextView lblNomeProduto;
        TextView lblPrecoProcuto;
        TextView lblQuantidadeClasse;
        TextView lblCifraoProduto;
    }

}
