/*
 * Fills a list with ProdutoPedido entries. Each row shows a description and two buttons, one for
 * observation and one for closing. Each button, and the row's RelativeLayout, is tagged with the
 * entry's item id. Clicks on the two buttons go to the Context given to the constructor, so that
 * Context must implement View.OnClickListener. Row views are reused through a ViewHolder in the
 * view's tag. Errors are logged and shown in a dialog.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ProdutoPedido;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class AdapterCombinados extends BaseAdapter{

    private Context 				    _context;
    private ArrayList<ProdutoPedido>    _arr;
	private LayoutInflater 			    _inflater = null;

    public AdapterCombinados(Context context, ArrayList<ProdutoPedido> arr){
        this._context = context;
        _arr = arr;
        // The inflater is obtained once and reused for each newly created row.
        _inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _arr.size();
    }

    @Override
    public Object getItem(int position) {
        return _arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All positions return id 0. Click handlers identify entries by the item id stored in the
        // view tags instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = _inflater.inflate(R.layout.lst_combinar, null);
                // Setting the tag before the fields are filled is harmless, because the tag holds
                // the same holder object that is filled in on the next lines.
                convertView.setTag(holder);
                holder.lblNomeComb = (TextView) convertView.findViewById(R.id.lblNomeComb);
                holder.layoutObsComb = (LinearLayout) convertView.findViewById(R.id.linearObs);
                holder.layoutFechaComb = (LinearLayout) convertView.findViewById(R.id.linearFecha);
                holder._relativeComb = (RelativeLayout)convertView.findViewById(R.id.rlCombinado);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            // The item id, not the position, goes into the tags. A click handler reading getTag
            // therefore gets the entry's id even if the list is reordered.
            holder._relativeComb.setTag(_arr.get(position).getItemID());

            String descricao = _arr.get(position).getDescricao();
            holder.lblNomeComb.setText(descricao);
            holder.layoutObsComb.setVisibility(View.VISIBLE);
            holder.layoutFechaComb.setVisibility(View.VISIBLE);
            holder.layoutFechaComb.setTag(_arr.get(position).getItemID());
            holder.layoutObsComb.setTag(_arr.get(position).getItemID());
            // The cast throws ClassCastException when the Context does not implement
            // View.OnClickListener. The catch below then logs the error and shows it.
            holder.layoutObsComb.setOnClickListener((View.OnClickListener)_context);
            holder.layoutFechaComb.setOnClickListener((View.OnClickListener)_context);

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(AdapterCombinados.class, e),
                    Apoio.getPathLogs(_context), Apoio.getArqErr());
            DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView     lblNomeComb;
        LinearLayout layoutObsComb;
        LinearLayout layoutFechaComb;
        RelativeLayout _relativeComb;
    }}
