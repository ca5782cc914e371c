/*
 * Builds the side expandable menu from stored configuration and GlobalInfo sections, and forwards
 * child clicks to the host activity. onCreateView creates two or three groups. They are section
 * names, then an optional specials group when a specials title is configured, then an information
 * group with up to five configured labels. onChildClick marks the selection, resolves a section id
 * for each group but the last, and reports it. newInstance must receive a context first, since
 * onCreateView and onChildClick read it from a static field.
 */
package com.lorrezo.lorrezo.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.adapters.ELVAdapter;
import com.lorrezo.lorrezo.objects.Seccion;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.views.ExpandableParent;
import com.tallevel.grdroid.utilerias.Utilities;

import java.util.ArrayList;
import java.util.List;

public class FragmentMenu extends Fragment implements ExpandableListView.OnChildClickListener{

    /**
     * Title of the first group, shown as is.
     */
    private static String SECCIONES="SECCIONES";
    /**
     * Static, shared by all instances, and overwritten by each newInstance call.
     */
    private static Context mContext;
    private ExpandableListView mExpandableListView;
    private ELVAdapter mAdapter;
    private MenuItemsListener mItemsListener;

    public static FragmentMenu newInstance(Context context){
        mContext=context;
        FragmentMenu fragMenu = new FragmentMenu();
        return fragMenu;
    }

    public interface MenuItemsListener {
        public void itemMenuSeleccionado(int grupo, int seccion, int hijo);
    }

    public void onAttach(Activity activity){
        super.onAttach(activity);
        mItemsListener=(MenuItemsListener)activity;
    }

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        int totalSeparators;
        // Inflated with a null parent, so root layout parameters are not resolved against the
        // container.
        View vista = inflater.inflate(R.layout.lista_menu_izquierdo, null);
        mExpandableListView = (ExpandableListView)vista.findViewById(R.id.expListView);

        ArrayList<ExpandableParent> arrayParents = new ArrayList<ExpandableParent>();
        ArrayList<String> arrayChildren = new ArrayList<String>();

        //Se agrega un separador extra si hay menu de especiales configurado
        totalSeparators = 2;

        // An empty specials title means no specials group; the info title names the last group.
        String menu_especiales = Prefs.getConfigItem(R.string.config_menu_especiales, R.string.preferences_app_id, getActivity().getApplicationContext());
        String menu_infoperiodico = Prefs.getConfigItem(R.string.config_menu_infoperiodico, R.string.preferences_app_id, getActivity().getApplicationContext());

        if (!(Utilities.isNullorEmpty(menu_especiales))) {
            totalSeparators++;
        }

        // With specials set, totalSeparators is 3: i=0 sections, i=1 specials, i=2 info. Without
        // specials it is 2: i=0 sections, and i=1 falls through to the info branch because 1
        // equals totalSeparators-1.
        for (int i = 0; i < totalSeparators; i++){
            ExpandableParent parent = new ExpandableParent();

            // A fresh list per group keeps groups from sharing children.
            arrayChildren = new ArrayList<String>();
            if (i==0)  {
                parent.setTitle(SECCIONES);
                List<Seccion> mSecciones = GlobalInfo.getListaSeccionesGrupo(mContext, 0);

                for(Seccion secc : mSecciones){
                    arrayChildren.add(secc.getNombre());
                }

            } else if (totalSeparators > 2 && i==1) {
                parent.setTitle(menu_especiales);
                List<Seccion> mSecciones = GlobalInfo.getListaSeccionesGrupo(mContext, 1);

                for(Seccion secc : mSecciones){
                    arrayChildren.add(secc.getNombre());
                }

            } else if (i == totalSeparators - 1) {
                parent.setTitle(menu_infoperiodico);
                // The fresh empty list is filled with the configured info labels.
                arrayChildren = createELVInfo(menu_infoperiodico, arrayChildren);
            }

            parent.setArrayChildren(arrayChildren);
            arrayParents.add(parent);
        }

        mAdapter = new ELVAdapter(getActivity(), arrayParents);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener(this);

        // Groups 0 and 1 exist in both layouts, and group 2 only when specials are configured.
        mExpandableListView.expandGroup(0);
        mExpandableListView.expandGroup(1);
        if (totalSeparators>2){
            mExpandableListView.expandGroup(2);
        }

        return vista;
    }

    /**
     * Checks five config keys in order and appends each non-empty value. Blanks are skipped, so
     * later labels move up: if only i2 and i4 are set, they become children 0 and 1.
     */
    private ArrayList<String> createELVInfo(String title, ArrayList<String> arrayChildren) {

        String menu_i1 = Prefs.getConfigItem(R.string.config_menu_i1, R.string.preferences_app_id, getActivity().getApplicationContext());
        if (!(Utilities.isNullorEmpty(menu_i1))) {
            arrayChildren.add(menu_i1);
        }

        String menu_i2 = Prefs.getConfigItem(R.string.config_menu_i2, R.string.preferences_app_id, getActivity().getApplicationContext());
        if (!(Utilities.isNullorEmpty(menu_i2))) {
            arrayChildren.add(menu_i2);
        }

        String menu_i3 = Prefs.getConfigItem(R.string.config_menu_i3, R.string.preferences_app_id, getActivity().getApplicationContext());
        if (!(Utilities.isNullorEmpty(menu_i3))) {
            arrayChildren.add(menu_i3);
        }

        String menu_i4 = Prefs.getConfigItem(R.string.config_menu_i4, R.string.preferences_app_id, getActivity().getApplicationContext());
        if (!(Utilities.isNullorEmpty(menu_i4))) {
            arrayChildren.add(menu_i4);
        }

        String menu_i5 = Prefs.getConfigItem(R.string.config_menu_i5, R.string.preferences_app_id, getActivity().getApplicationContext());
        if (!(Utilities.isNullorEmpty(menu_i5))) {
            arrayChildren.add(menu_i5);
        }


        return arrayChildren;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View mView, int groupPosition, int childPosition, long id) {

        int seccionId = 0;

        // The selection is stored before notifyDataSetChanged so the redraw shows the new
        // highlight.
        mAdapter.setItemSeleccionado(childPosition);
        mAdapter.setGrupoSeleccionado(groupPosition);
        mAdapter.notifyDataSetChanged();

        // The last group (information) is looked up as no section, and seccionId stays 0.
        if (mAdapter.getGroupCount() - 1 != groupPosition)  {
            // Positions go straight to GlobalInfo. Group 1 reaches here only when specials exist,
            // because otherwise it is the last group and is skipped.
            Seccion mSeccion = GlobalInfo.getSeccionIdGrupoIndex(mContext, groupPosition, childPosition);
            seccionId = mSeccion.getId();
            GlobalInfo.setIdSeccionActual(seccionId);
        }

        // For the info group seccionId is 0, and hijo tells which label was picked.
        mItemsListener.itemMenuSeleccionado(groupPosition, seccionId, childPosition);

        // Returning false leaves the click marked as not consumed.
        return false;
    }

}
