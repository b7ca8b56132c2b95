/*
 * Builds list rows for Combo objects using the lst_combos layout. The rows show only the combo's
 * description; the price and currency labels are always hidden. Row views are recycled through a
 * ViewHolder in the view tag. Failures are logged and reported in a dialog.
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
import oblevex.conectorc8.Combo;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterCombo extends BaseAdapter{

    private Context 			    _context;
    private ArrayList<Combo> _arrCombo;
	private LayoutInflater 			    _inflater = null;

    public AdapterCombo(Context context, ArrayList<Combo> arrCombo){
        this._context = context;
        _arrCombo = arrCombo;
        // The layout inflater is looked up once and kept for every row this adapter creates.
        _inflater = (LayoutInflater)_context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _arrCombo.size();
    }

    @Override
    public Object getItem(int position) {
        return _arrCombo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder;
            Combo combo;
            // A new row is inflated and its three labels cached in the holder only when there is
            // no view to reuse.
            if(convertView == null){
                convertView = _inflater.inflate(R.layout.lst_combos, null);
                holder = new ViewHolder();
                holder.lblNomeProduto = (TextView) convertView.findViewById(R.id.lblDescricaoProduto);
                holder.lblPrecoProcuto = (TextView) convertView.findViewById(R.id.lblPrecoProduto);
                holder.lblCifraoProduto = (TextView) convertView.findViewById(R.id.lblCifrao);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            combo = _arrCombo.get(position);

            // Hidden unconditionally, so a combo row never shows a price, whether the view is new
            // or reused.
            holder.lblCifraoProduto.setVisibility(View.GONE);
            holder.lblPrecoProcuto.setVisibility(View.GONE);
            holder.lblNomeProduto.setText(combo.getDescCombo());

        } catch (Exception e) {
            // Logs the failure with its location to the app log folder, then shows the message in
            // a dialog titled "Atenção".
            LogTrace.escreve(Oblevex.localErro(AdapterCombo.class, e),
                             Apoio.getPathLogs(_context), Apoio.getArqErr());
            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView lblNomeProduto;
        TextView lblPrecoProcuto;
        TextView lblCifraoProduto;
    }
}
