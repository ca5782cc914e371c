/*
 * Feeds an ExpandableListView with menu groups built from ExpandableParent objects, each holding a
 * title and a list of child labels. Group headers take their text by position from a fixed label
 * or from two config values read through Prefs. Child rows are colored from a selected group and
 * child index that the two setters store in Prefs and that getChildView reads back on every bind,
 * so a new selection shows once rows are redrawn.
 */
package com.lorrezo.lorrezo.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.objects.Seccion;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.views.ExpandableParent;
import com.tallevel.grdroid.utilerias.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ELVAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<ExpandableParent> mParent;
	private Context mContext;
	private static String SECCIONES = "SECCIONES";
	private int indexSeleccionado = 0;
	private int indexGrupoSeleccionado = 0;

	public ELVAdapter(Context context, ArrayList<ExpandableParent> parent) {

		mParent = parent;
		inflater = LayoutInflater.from(context);
		mContext = context;

	}

	@Override
	public int getGroupCount() {
		return mParent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mParent.get(groupPosition).getArrayChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParent.get(groupPosition).getTitle();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mParent.get(groupPosition).getArrayChildren().get(childPosition);
	}

	/**
	 * Group ids are group positions and child ids are child positions only, so child 0 of every
	 * group reports the same id 0.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * 
	 * Regresa los items del menu (secciones o especiales)
	 * 
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_menu_head, parent,
					false);
			holder = new ViewHolder();
			holder.imagen_modulo = (ImageView) convertView
					.findViewById(R.id.imagen_item_drawer);
			holder.texto_modulo = (TextView) convertView
					.findViewById(R.id.row_title);
			holder.group_indicator = (ImageView) convertView
					.findViewById(R.id.group_indi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//inicializamos el contador de los separadores
		int contadorSeparaciones = 2;
		// The counter starts at 2 and becomes 3 only when the configured specials title is
		// non-empty, and that decides what group 1 shows; for example, with a specials title set,
		// groups 0, 1, 2 read SECCIONES, specials, info, while with none, group 1 already reads
		// the info title.
		String menu_especiales = Prefs.getConfigItem(
				R.string.config_menu_especiales, R.string.preferences_app_id,
				mContext);
		String menu_info = Prefs.getConfigItem(
				R.string.config_menu_infoperiodico,
				R.string.preferences_app_id, mContext);
		if(!Utilities.isNullorEmpty(menu_especiales)){
			contadorSeparaciones++;
		}
		
		if (groupPosition == 0) {
			holder.texto_modulo.setText(SECCIONES);
		} else if (contadorSeparaciones > 2 && (groupPosition == 1)) {
			holder.texto_modulo.setText(menu_especiales);
		} else {
			holder.texto_modulo.setText(menu_info);
		}

		// The arrow is set on every bind, down when expanded and right when collapsed, because a
		// recycled header may still show the other state.
		if (isExpanded) {
			holder.group_indicator.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.arrows_down));
		} else {
			holder.group_indicator.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.arrows_right));
		}

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View view, ViewGroup viewGroup) {

		if (view == null) {
			view = inflater.inflate(R.layout.row_child, viewGroup, false);
		}
		indexSeleccionado = Prefs.getMenuItemSelected(mContext);
		indexGrupoSeleccionado = Prefs.getMenuGroupSelected(mContext);
		// Any row that is not the stored child of the stored group gets the plain background, so a
		// recycled view does not keep an earlier highlight.
		if (indexSeleccionado != childPosition
				|| groupPosition != indexGrupoSeleccionado) {
				view.setBackgroundColor(mContext.getResources().getColor(
						R.color.bkgRowsChildMenuLeft));
			
		} else {
			/****
			 * Se obtiene un array de las secciones
			 */
			if (groupPosition != getGroupCount() - 1) {
				// The selected row of the last group skips this block and keeps whatever
				// background its view already had; otherwise the section list of the selected
				// group is indexed by childPosition, which relies on children and sections lining
				// up one to one.
				List<Seccion> secciones = GlobalInfo
						.getListaSeccionesGrupo(mContext, indexGrupoSeleccionado);
				if (!Utilities.isNullorEmpty(secciones.get(childPosition).getColorSection())) {
					// Color.parseColor throws IllegalArgumentException for text it cannot read,
					// such as a malformed hex value, and the row then falls back to the default
					// selected color, the same color used when no color is given.
					try {
						view.setBackgroundColor(Color.parseColor(secciones
								.get(childPosition).getColorSection()));
					} catch (IllegalArgumentException e) {
						view.setBackgroundColor(mContext.getResources()
								.getColor(R.color.bkgRowsChildMenuLeftSelected));
					}
				} else {
					view.setBackgroundColor(mContext.getResources().getColor(
							R.color.bkgRowsChildMenuLeftSelected));
				}
			}
		}

		TextView title = (TextView) view.findViewById(R.id.row_child_title);
		title.setText(mParent.get(groupPosition)
				.getArrayChildren().get(childPosition));

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	private static class ViewHolder {
		TextView texto_modulo;
		ImageView imagen_modulo;
		ImageView group_indicator;
	}

	/**
	 * Stores the child index both in the field and in Prefs, and getChildView reads only the Prefs
	 * copy.
	 */
	public void setItemSeleccionado(int itemSeleccionado) {
		this.indexSeleccionado = itemSeleccionado;
		Prefs.setMenuItemSelected(mContext, itemSeleccionado);
	}
	public void setGrupoSeleccionado(int grupoSeleccionado) {
		this.indexGrupoSeleccionado = grupoSeleccionado;
		Prefs.setMenuGroupSelected(mContext, grupoSeleccionado);
	}

}
