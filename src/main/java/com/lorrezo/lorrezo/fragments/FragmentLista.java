/*
 * Shows the article list taken from GlobalInfo and reports the chosen article to the host
 * activity. newInstance fills a static list that every instance shares. onCreateView then picks a
 * tile adapter for a tablet in portrait, or a plain row adapter otherwise. Both paths end in the
 * listener's articuloSeleccionado with index, type and article. onAttach must run before any
 * selection, since it is the only place the listener is set. scrollToArticuloSeleccionado lets the
 * host move the list and highlight one visible row.
 */
package com.lorrezo.lorrezo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.adapters.ListaPrincipalAdapter;
import com.lorrezo.lorrezo.adapters.ListaPrincipalTabletAdapter;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.Utils;

import java.util.List;

public class FragmentLista extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Static, so every FragmentLista reads the same list, and it is assigned only in newInstance.
     */
    private static List<Articulo> articulos;
    private ListView mList;
    private BaseAdapter adapter;
    public int seleccionInicial;
    private listaArticulosListener mListaListener;
    private boolean esSinglePane;
    private View vista;
    private Context mContext;

    public interface listaArticulosListener{
        public void articuloSeleccionado(int indice, int tipoArticulo, Articulo articulo);
    }

    /**
     * Reloads the shared list from GlobalInfo on each call, so an instance shows whatever
     * GlobalInfo holds when the newest instance was made.
     */
    public static FragmentLista newInstance(int indiceSeccionSeleccionada) {
        FragmentLista fragLista = new FragmentLista();
        articulos = GlobalInfo.getArticulos();
        return fragLista;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mContext = getActivity().getApplicationContext();
        vista = inflater.inflate(R.layout.fragment_lista, container, false);
        mList = (ListView) vista.findViewById(R.id.listaPrincipal);

        //Valida si es tablet para colocarle el adapter de tablet
        if(GlobalInfo.isTablet(mContext) && (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)){
            vista.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            mList.setDivider(null);
            // Tiles report selection through OnTileSelected rather than the ListView item click,
            // so onItemClick is not registered on this branch.
            adapter = new ListaPrincipalTabletAdapter(articulos, mContext);
            ((ListaPrincipalTabletAdapter)adapter).setItemSelected(0);
            ((ListaPrincipalTabletAdapter)adapter).setOnTileSelectd(new ListaPrincipalTabletAdapter.OnTileSelected() {

                @Override
                public void onSelected(int articleNum) {
                    // articleNum indexes the same list handed to the adapter, so it maps to the
                    // article directly.
                    Articulo articuloSeleccionado = articulos.get(articleNum);
                    mListaListener.articuloSeleccionado(articleNum, articuloSeleccionado.getTipo(), articuloSeleccionado);
                }
            });
        }else{
            vista.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            // Phone, or tablet in landscape: white rows whose clicks arrive in onItemClick.
            adapter = new ListaPrincipalAdapter(articulos, mContext);
            ((ListaPrincipalAdapter)adapter).setItemSelected(0);
            mList.setOnItemClickListener(this);
        }

        seleccionInicial = 0;
        mList.setAdapter(adapter);

        return vista;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement listaArticulosListener. Any
        // click before attach would find a null listener.
        mListaListener=(listaArticulosListener)activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as the index into the shared list.
        Articulo articuloSeleccionado = articulos.get(position);
        mListaListener.articuloSeleccionado(position ,articuloSeleccionado.getTipo(), articuloSeleccionado);
    }

    public ListView getListaArticulos(){
        return mList;
    }

    /**
     * Scrolls to an adapter position, resets every visible row to white, highlights the requested
     * row if it is on screen, and saves the position.
     */
    public void scrollToArticuloSeleccionado(int indexArticuloPaginado){
        boolean pintarSeleccionado=false;
        int mIndexArticuloPaginado=indexArticuloPaginado;
        // Puts the requested row 100 pixels below the top edge of the list.
        mList.setSelectionFromTop(mIndexArticuloPaginado, 100);
        int firstVisible = mList.getFirstVisiblePosition();
        int lastVisible = mList.getLastVisiblePosition();

        int j=0;
        // i walks adapter positions while j walks child views. Example: visible 10 to 14 and
        // requested 12. j runs 0 to 4, and at i=12 j is 2, so child 2 is painted.
        for (int i = firstVisible; i<=lastVisible; i++) {
            mList.getChildAt(j).setBackgroundColor(mContext.getResources().getColor(R.color.white));

            if(mIndexArticuloPaginado==i){
                mIndexArticuloPaginado=j;
                pintarSeleccionado=true;
            }
            j++;
        }

        // Paints only when the requested position was found among the visible rows. Otherwise the
        // variable still holds an adapter position, not a child index.
        if(mList.getChildAt(mIndexArticuloPaginado)!=null && pintarSeleccionado)
            mList.getChildAt(mIndexArticuloPaginado).setBackgroundColor(Utils.getColorCell(mContext));

        // Saves the caller's adapter position, not the child index computed above.
        Utils.saveListItemSelected(mContext, indexArticuloPaginado);

    }

}
