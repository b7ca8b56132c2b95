/*
 * Feeds a list of Menus into a list widget, showing each entry's title and image resource. Row
 * views are inflated once and reused through a ViewHolder kept in the view tag.
 */
package oblevex.pksfalcao40.pedmais.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Menus;

public class AdapterMenu extends BaseAdapter {

		private ArrayList<Menus> _arrMenus;
		private Context _context;

		public AdapterMenu(Context c, ArrayList<Menus> arrMenus) {
			_context = c;
			_arrMenus = arrMenus;
		}

		public int getCount() {
			return _arrMenus.size();
		}

		public Object getItem(int position) {
			return _arrMenus.get(position);
		}

		public long getItemId(int position) {
			// The id is just the position, so an item's id changes if the list is reordered.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
	        // A null convertView means no row is available for reuse. Otherwise the holder stored
	        // in its tag is reused, so the findViewById lookups run once per row view.
	        if (convertView == null) {
	        	convertView = View.inflate(_context,R.layout.lst_menu,null);
	        	
	        	holder = new ViewHolder();
	            holder.lblTitulo = (TextView) convertView.findViewById(R.id.lblTitulo); 
	            holder.imgImagemMenu = (ImageView)convertView.findViewById(R.id.imgImagemMenu);
	            holder.lnlItem = (LinearLayout) convertView.findViewById(R.id.lnlItem);
	            
	            convertView.setTag(holder);
	        }
	        else {
	        	holder = (ViewHolder)convertView.getTag();
	        }

			final Menus menu = (Menus) getItem(position);
			holder.lblTitulo.setText(menu.getTitulo());
			// The image is applied as the view's background, not as its image source.
			holder.imgImagemMenu.setBackgroundResource(menu.getImageResource());

			return convertView;
		}

		/**
		 * Holds a row's child views so that recycled rows skip the lookups.
		 */
		private class ViewHolder {
			public TextView lblTitulo;
			public ImageView imgImagemMenu;
			public LinearLayout lnlItem;
		}
	}
