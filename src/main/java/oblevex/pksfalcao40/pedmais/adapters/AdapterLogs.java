/*
 * Shows log entries, each a map of strings with a description, a date and an error flag. Error
 * entries are drawn in red and the rest in black. Rows are recycled through a ViewHolder kept in
 * the view tag.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import oblevex.pksfalcao40.pedmais.R;

public class AdapterLogs extends BaseAdapter {

    /**
     * Static, so every construction replaces the inflater that all instances share.
     */
    private static LayoutInflater _inflater = null;
    private Context _contextTela;
    private ArrayList<HashMap<String, String>> _arrDados;
    /**
     * Keys expected in each row map; getView reads DESCRICAO, DATA and LOG_ERR.
     */
    public static final String DESCRICAO = "descricao";
    public static final String DATA = "data";
    public static final String LOG_ERR = "log_err";
    public static final String SINGLE_LINE = "single_line";

    public AdapterLogs(Context context, ArrayList<HashMap<String, String>> arrDados) {
        this._arrDados = arrDados;
        this._contextTela = context;
        _inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return _arrDados.size();
    }

    @Override
    public Object getItem(int position) {
        return _arrDados.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = _inflater.inflate(R.layout.lst_log, null);
            holder = new ViewHolder();
            holder.lblDescricao = (TextView) convertView.findViewById(R.id.lblLogDescricao);
            holder.lblData = (TextView) convertView.findViewById(R.id.lblLog);

            convertView.setTag(holder);
        } else {
            holder = (AdapterLogs.ViewHolder) convertView.getTag();
        }

        HashMap<String, String> hs = _arrDados.get(position);

        // Lets the description wrap to as many as 99 lines.
        holder.lblDescricao.setMaxLines(99);
        // Only the exact value "1" under LOG_ERR paints the text red. Every map must hold that
        // key, because equals is called on the value it returns.
        holder.lblDescricao.setTextColor(hs.get(LOG_ERR).equals("1") ? Color.RED : Color.BLACK);
        holder.lblDescricao.setText(hs.get(DESCRICAO));
        holder.lblData.setText(hs.get(DATA));

        return convertView;
    }


    static class ViewHolder {
        TextView lblDescricao;
        TextView lblData;

    }
}
