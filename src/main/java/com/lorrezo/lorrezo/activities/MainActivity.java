/*
 * Hosts the app's news screens with a sliding side menu, showing either one pane (fragment_single)
 * or a list pane beside an article pane (fragment_lista and fragment_articulo), depending on
 * GlobalInfo's tablet and dual-pane checks. Which view each layout should show is kept in
 * tipoSinglePane and tipoDualPane, together with the selected section and article indices. These
 * are saved across recreation so onCreate rebuilds the same view. The action bar's look is a
 * separate state: generaActionBar stores it and invalidates the menu, and onPrepareOptionsMenu
 * applies it. A refresh goes from the menu item or the side menu through chooseGrouptoUpdate to a
 * parsing task, which reports back through terminoParsearPortada and downloadSuccess. Article taps
 * arrive in articuloSeleccionado and are routed by article type.
 */
package com.lorrezo.lorrezo.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.lorrezo.gr_tabascohoy.R;
import com.lorrezo.lorrezo.asynctasks.PortadaSeccionEspTask;
import com.lorrezo.lorrezo.asynctasks.PortadaSeccionTask;
import com.lorrezo.lorrezo.fragments.FragmentArticulo;
import com.lorrezo.lorrezo.fragments.FragmentInformacion;
import com.lorrezo.lorrezo.fragments.FragmentLista;
import com.lorrezo.lorrezo.fragments.FragmentLogo;
import com.lorrezo.lorrezo.fragments.FragmentMenu;
import com.lorrezo.lorrezo.infostats.InfoStats;
import com.lorrezo.lorrezo.interfaces.DownloadStatusListener;
import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.ArticuloDetallado;
import com.lorrezo.lorrezo.objects.ArticuloMultimedia;
import com.lorrezo.lorrezo.objects.ArticuloWeb;
import com.lorrezo.lorrezo.objects.Seccion;
import com.lorrezo.lorrezo.preferences.Prefs;
import com.lorrezo.lorrezo.utilities.Connectivity;
import com.lorrezo.lorrezo.utilities.GlobalInfo;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.GRDroid;
import com.tallevel.grdroid.grid.GRIDPreferences;
import com.tallevel.grdroid.utilerias.Utilities;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * All the callbacks land here: both parsing tasks, download status, the article list and the side
 * menu.
 */
@SuppressWarnings("unused")
public class MainActivity extends SlidingFragmentActivity implements PortadaSeccionTask.PortadaParserTaskListener, PortadaSeccionEspTask.PortadaEspParserTaskListener, DownloadStatusListener, FragmentLista.listaArticulosListener, FragmentMenu.MenuItemsListener {
	
	
	//Posibles estados actionBar
	private static final int ACTION_BAR_LISTADO_SINGLE = 0;
	private static final int ACTION_BAR_DUAL = 1;
	private static final int ACTION_BAR_ARTICULO_SINGLE = 2;
	private static final int ACTION_BAR_INFORMACION = 3;
	/**
	 * The two UPDATING states show the indeterminate spinner and hide both menu groups, so a
	 * refresh can't be started again while a task is running.
	 */
	private static final int ACTION_BAR_LISTADO_SINGLE_UPDATING = 4;
	private static final int ACTION_BAR_DUAL_UPDATING = 5;
	
	//Posibles estados panes 
	private static final int SINGLE_LISTA = 0;
	private static final int SINGLE_ARTICULO = 1;
	private static final int SINGLE_INFORMACION = 2;
	/**
	 * The single and dual codes overlap in value but live in separate fields, so 0 means the list
	 * in tipoSinglePane and the article panes in tipoDualPane.
	 */
	private static final int DUAL_ARTICULOS = 0;
	private static final int DUAL_INFORMACION = 1;
	
	/**
	 * Not saved in the bundle; it is set again when onCreate calls generaSinglePane or
	 * generaDualPane.
	 */
	private int tipoActionBar;
	/**
	 * Every pane change sets both of these fields, so a rotation that switches between one and two
	 * panes rebuilds the matching view. For example, SINGLE_INFORMACION pairs with
	 * DUAL_INFORMACION, while SINGLE_LISTA and SINGLE_ARTICULO both pair with DUAL_ARTICULOS.
	 */
	private int tipoSinglePane = 0;
	private int tipoDualPane = 0;
	/**
	 * Section index passed to FragmentLista and to updateSeccion. On a fresh start it is taken
	 * from GlobalInfo.getIdSeccionActual.
	 */
	private int indiceSeccionSeleccionada;
	/**
	 * Position reported by the list, ad rows included. It is reset to 0 when the list is rebuilt,
	 * after a parse, and on any side-menu pick.
	 */
	private int indiceArticuloSeleccionado;
	/**
	 * Set on every state save, then restored. onBackPressed reads it to rebuild the list
	 * explicitly rather than popping the back stack.
	 */
	private boolean dispositivoRotado = false;
	/**
	 * True only for the first child of menu group 0. It chooses the header logo with no title, or
	 * the subheader logo with the section name.
	 */
	private boolean seccionPrincipalActiva = true;
	
	private FragmentManager mFragmentManager;
	/**
	 * Holds the application context and is used for GlobalInfo checks and for the tasks. Dialogs
	 * and intents use the activity itself.
	 */
	private Context mContext;
	
	//Tipos de descarga
	public static final int PORTADA_DOWNLOAD = 0;
	/**
	 * Passed to showDownloadFailureDialog when the device is offline; PORTADA_DOWNLOAD is passed
	 * when it is online but the download failed.
	 */
	public static final int SIN_CONEXION = 3;
	
	/**
	 * True between onResume and onPause. downloadSuccess shows the failure dialog only while it is
	 * true.
	 */
	private static boolean foreground = true;
	/**
	 * Set by getUrlInfo just before an information view is built. It is not written to the bundle;
	 * being static, it still holds the last URL when onCreate rebuilds an information view in the
	 * same process.
	 */
	private static String urlInfo;
	
	//Tipos de fragments a abrir
	public static final int ARTICULO_DETALLADO = 1;
	/**
	 * Codes compared in articuloSeleccionado. ARTICULO_ANUNCIO has no case there, so tapping it in
	 * single pane does nothing.
	 */
	public static final int ARTICULO_VIDEO = 2;
	public static final int ARTICULO_FOTOGALERIA = 3;
	public static final int ARTICULO_AUDIO = 4;
	public static final int ARTICULO_ANUNCIO = 5;
	public static final int ARTICULO_WEB = 7;
	
	// Generar menú lateral
	protected Fragment fragMenu;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Set before the bundle is written so the recreated instance reads true.
		dispositivoRotado = true;
		
		mFragmentManager.dump("",null, new PrintWriter(System.out, true), null);
		
		// The keys must match those read in onCreate; a mismatch silently falls back to the field
		// defaults.
		outState.putInt("IndiceSeccionSeleccionada", indiceSeccionSeleccionada);
		outState.putInt("IndiceArticuloSeleccionado", indiceArticuloSeleccionado);
		outState.putInt("TipoSinglePane", tipoSinglePane);
		outState.putInt("TipoDualPane", tipoDualPane);
		outState.putBoolean("DispositivoRotado", dispositivoRotado);
		outState.putBoolean("SeccionPrincipalActiva", seccionPrincipalActiva);
	}
	
	@Override
    protected void onStart() {
    	GRDroid.setContext(getApplicationContext());
	    super.onStart();
    }
	
	@Override
	protected void onResume() {
		GRDroid.setContext(getApplicationContext());
		foreground = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		foreground = false;
		super.onPause();		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The library context is set before super in onCreate, onStart and onResume, so it is set
		// again whenever the activity comes back.
		GRDroid.setContext(getApplicationContext());
		super.onCreate(savedInstanceState);
		
	    // The window feature must be requested before setContentView, or the platform rejects it.
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	    setContentView(R.layout.activity_fa_principal);
	    
	    getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The spinner stays hidden until an UPDATING action bar state turns it on.
		setSupportProgressBarIndeterminateVisibility(false);
		
		mContext = getApplicationContext();
		mFragmentManager = getSupportFragmentManager();
		// Must run after mFragmentManager is assigned, since it commits the menu fragment through
		// it.
		initSlidingMenu();
		
		if(savedInstanceState != null) {
			// Each read falls back to the field's current value when the key is absent.
			indiceSeccionSeleccionada = savedInstanceState.getInt("IndiceSeccionSeleccionada", indiceSeccionSeleccionada);
			indiceArticuloSeleccionado = savedInstanceState.getInt("IndiceArticuloSeleccionado", indiceArticuloSeleccionado);
			tipoSinglePane = savedInstanceState.getInt("TipoSinglePane", tipoSinglePane);
			tipoDualPane = savedInstanceState.getInt("TipoDualPane", tipoDualPane);
			dispositivoRotado = savedInstanceState.getBoolean("DispositivoRotado", dispositivoRotado);
			seccionPrincipalActiva = savedInstanceState.getBoolean("SeccionPrincipalActiva", seccionPrincipalActiva);
		} else {
			indiceSeccionSeleccionada = GlobalInfo.getIdSeccionActual();
		}
		
		// Two panes only when the device is both a tablet and in dual-pane mode. The restored tipo
		// fields then pick which view that layout gets.
		if(GlobalInfo.isTablet(mContext)) {	
			if(GlobalInfo.isDualPane(mContext)) {
				generaDualPane(tipoDualPane);
			} else {
				generaSinglePane(tipoSinglePane);
			}			
		} else {
			generaSinglePane(tipoSinglePane);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getSupportMenuInflater().inflate(R.menu.activity_fa_principal, menu);
	    return super.onCreateOptionsMenu(menu);	    
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		switch(tipoActionBar) {
			case ACTION_BAR_LISTADO_SINGLE:
				// In each list state, the main section shows the header logo with no title; any
				// other section shows its name with the subheader logo.
				if (seccionPrincipalActiva) {
					getSupportActionBar().setTitle(null);
					getSupportActionBar().setLogo(R.drawable.header);
				} else {
					getSupportActionBar().setDisplayShowTitleEnabled(true);
					getSupportActionBar().setTitle(GlobalInfo.getNombreSeccionActual());
					getSupportActionBar().setLogo(R.drawable.subheader);
				}
				setSupportProgressBarIndeterminateVisibility(false);					
				// The single-pane list shows the refresh group but not the article group, as no
				// article is on screen.
				menu.setGroupVisible(R.id.abs_items_update_seccion, true);
				menu.setGroupVisible(R.id.abs_items_articulo, false);
				break;
				
			case ACTION_BAR_DUAL:
				if (seccionPrincipalActiva) {
					getSupportActionBar().setTitle(null);
					getSupportActionBar().setLogo(R.drawable.header);
				} else {
					getSupportActionBar().setDisplayShowTitleEnabled(true);
					getSupportActionBar().setTitle(GlobalInfo.getNombreSeccionActual());
					getSupportActionBar().setLogo(R.drawable.subheader);
				}					
				setSupportProgressBarIndeterminateVisibility(false);				
				menu.setGroupVisible(R.id.abs_items_update_seccion, true);
				// Both groups are shown because the article pane sits beside the list.
				menu.setGroupVisible(R.id.abs_items_articulo, true);				
				break;
				
			case ACTION_BAR_ARTICULO_SINGLE:
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setTitle(GlobalInfo.getNombreSeccionActual());
				getSupportActionBar().setLogo(R.drawable.subheader);
				setSupportProgressBarIndeterminateVisibility(false);					
				menu.setGroupVisible(R.id.abs_items_update_seccion, false);
				menu.setGroupVisible(R.id.abs_items_articulo, true);
				break;
				
			case ACTION_BAR_INFORMACION:
				getSupportActionBar().setTitle(null);
				getSupportActionBar().setLogo(R.drawable.header);
				setSupportProgressBarIndeterminateVisibility(false);					
				menu.setGroupVisible(R.id.abs_items_update_seccion, false);
				menu.setGroupVisible(R.id.abs_items_articulo, false);
				break;
				
			case ACTION_BAR_LISTADO_SINGLE_UPDATING:
				if (seccionPrincipalActiva) {
					getSupportActionBar().setTitle(null);
					getSupportActionBar().setLogo(R.drawable.header);
				} else {
					getSupportActionBar().setDisplayShowTitleEnabled(true);	
					getSupportActionBar().setTitle(GlobalInfo.getNombreSeccionActual());
					getSupportActionBar().setLogo(R.drawable.subheader);	
				}
				// Both groups are hidden while the spinner runs, so neither refresh nor article
				// actions can be used mid-download.
				setSupportProgress(android.view.Window.PROGRESS_END);
				setSupportProgressBarIndeterminateVisibility(true);
				menu.setGroupVisible(R.id.abs_items_update_seccion, false);
				menu.setGroupVisible(R.id.abs_items_articulo, false);				
				break;
				
			case ACTION_BAR_DUAL_UPDATING:
				if (seccionPrincipalActiva) {
					getSupportActionBar().setTitle(null);
					getSupportActionBar().setLogo(R.drawable.header);
				} else {
					getSupportActionBar().setDisplayShowTitleEnabled(true);
					getSupportActionBar().setTitle(GlobalInfo.getNombreSeccionActual());
					getSupportActionBar().setLogo(R.drawable.subheader);
				}
				setSupportProgress(android.view.Window.PROGRESS_END);
				setSupportProgressBarIndeterminateVisibility(true);
				menu.setGroupVisible(R.id.abs_items_update_seccion, false);
				menu.setGroupVisible(R.id.abs_items_articulo, false);							
				break;
				
			default:
				break;
		}
		
	    return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Every view goes into fragment_single. Only the article view is added to the back stack, so
	 * Back pops it and the list shows again.
	 */
	private void generaSinglePane(int tipoVista) {			
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		switch(tipoVista) {
			case  SINGLE_LISTA:
				indiceArticuloSeleccionado = 0;
				
				generaActionBar(ACTION_BAR_LISTADO_SINGLE);
				tipoSinglePane = SINGLE_LISTA;
				tipoDualPane = DUAL_ARTICULOS;
				// Pops any stacked article right away, before the list replaces the container, so
				// an old article entry does not remain under the new list.
				mFragmentManager.popBackStackImmediate();
				
				FragmentLista fragLista = FragmentLista.newInstance(indiceSeccionSeleccionada);
				transaction.replace(R.id.fragment_single, fragLista);
			    transaction.commit();
				break;
				
			case SINGLE_ARTICULO:
				generaActionBar(ACTION_BAR_ARTICULO_SINGLE);
				tipoSinglePane = SINGLE_ARTICULO;
				tipoDualPane = DUAL_ARTICULOS;
				
				// The index reported by the list counts ad rows; the article pager is built
				// without them, so the fragment gets the index without ads.
				FragmentArticulo fragArticulo = FragmentArticulo.newInstance(Utils.obtenerIndiceMenosAnuncios(indiceArticuloSeleccionado));
				transaction.replace(R.id.fragment_single, fragArticulo);
				
			    // This back-stack entry is what super.onBackPressed pops to return to the list.
			    transaction.addToBackStack(null);
			    transaction.commit();								
				break;
			
			case SINGLE_INFORMACION:
				generaActionBar(ACTION_BAR_INFORMACION);
				tipoSinglePane = SINGLE_INFORMACION;
				tipoDualPane = DUAL_INFORMACION;
				mFragmentManager.popBackStackImmediate();
				Bundle bundle = new Bundle();
				bundle.putString("url", urlInfo);
				FragmentInformacion fragInfo = new FragmentInformacion();
				fragInfo.setArguments(bundle);
			    transaction.replace(R.id.fragment_single, fragInfo);
			    transaction.commit();
				break;
		}			
	}
	
	/**
	 * Both containers are replaced in one transaction with no back stack. For example,
	 * DUAL_INFORMACION puts the information view in the list slot and a logo in the article slot.
	 */
	private void generaDualPane(int tipoVistas) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		switch(tipoVistas) {
			case DUAL_ARTICULOS:										
				generaActionBar(ACTION_BAR_DUAL);
				tipoDualPane = DUAL_ARTICULOS;
				tipoSinglePane = SINGLE_LISTA;										
				FragmentLista fragLista = FragmentLista.newInstance(indiceSeccionSeleccionada);
				FragmentArticulo fragArticulo = FragmentArticulo.newInstance(Utils.obtenerIndiceMenosAnuncios(indiceArticuloSeleccionado));		    
			    transaction.replace(R.id.fragment_lista, fragLista);
			    transaction.replace(R.id.fragment_articulo, fragArticulo);
			    transaction.commit();		    
				break;
			case DUAL_INFORMACION:
				generaActionBar(ACTION_BAR_INFORMACION);
				tipoDualPane = DUAL_INFORMACION;
				tipoSinglePane = SINGLE_INFORMACION;		    
				Bundle bundle = new Bundle();
				bundle.putString("url", urlInfo);
				FragmentInformacion fragInformacion = FragmentInformacion.newInstance();
				fragInformacion.setArguments(bundle);
				FragmentLogo fragLogo = FragmentLogo.newInstance();
			    transaction.replace(R.id.fragment_lista, fragInformacion);
			    transaction.replace(R.id.fragment_articulo, fragLogo);
			    transaction.commit();	
				break;
		}
	}
	
	/**
	 * mIndex is a section index resolved through GlobalInfo.getSeccion.
	 */
	private void updateSeccion(int mIndex) {
		Seccion seccion = GlobalInfo.getSeccion(mContext, mIndex);
		String urlWA = seccion.getUrlWA();
		String urlEB = seccion.getUrlEB();
		
		// An external browser URL wins over an in-app web URL; only a section with neither is
		// downloaded and parsed into the list. The other two end the updating state at once, as no
		// download reports back.
		if (!Utilities.isNullorEmpty(urlEB)) {
			Utils.openUrlinBrowser(this, urlEB);
			cancelarClick();
		} else if (!Utilities.isNullorEmpty(urlWA)) {				
			Utils.openUrl(this, urlWA);
			cancelarClick();
		} else {
			// Stays null when the container holds something other than FragmentLista, such as the
			// information view; it is passed to the task as is.
			ListView mListView = null;		
			if(GlobalInfo.isDualPane(mContext)) {
				if(mFragmentManager.findFragmentById(R.id.fragment_lista) instanceof FragmentLista) {
					FragmentLista mFragmentLista = (FragmentLista) mFragmentManager.findFragmentById(R.id.fragment_lista);
					mListView = mFragmentLista.getListaArticulos();
				}
			} else {
				if(mFragmentManager.findFragmentById(R.id.fragment_single) instanceof FragmentLista) {
					FragmentLista mFragmentLista = (FragmentLista) mFragmentManager.findFragmentById(R.id.fragment_single);
					mListView = mFragmentLista.getListaArticulos();
				}
			}
			PortadaSeccionTask portadaParser = new PortadaSeccionTask(mIndex, mListView, mContext);
			portadaParser.setPortadaParserTaskListener(this);
			portadaParser.setDownloadStatusListener(this);
			// Rotation is locked here and unlocked in terminoParsearPortada once parsing ends.
			Utils.mLockScreenRotation(this);
			portadaParser.execute();
		}
	}	
	
	/**
	 * Same list lookup as updateSeccion, but it takes a section id and records it as current,
	 * which chooseGrouptoUpdate's group 1 reads on a later refresh.
	 */
	private void updateSeccionEspecial(int seccionId) {
		ListView mListView = null;
		if(GlobalInfo.isDualPane(mContext)) {
			if(mFragmentManager.findFragmentById(R.id.fragment_lista) instanceof FragmentLista) {
				FragmentLista mFragmentLista = (FragmentLista) mFragmentManager.findFragmentById(R.id.fragment_lista);
				mListView = mFragmentLista.getListaArticulos();
			}
		} else {
			if(mFragmentManager.findFragmentById(R.id.fragment_single) instanceof FragmentLista) {
				FragmentLista mFragmentLista = (FragmentLista) mFragmentManager.findFragmentById(R.id.fragment_single);
				mListView = mFragmentLista.getListaArticulos();
			}
		}
		PortadaSeccionEspTask portadaParserEsp = new PortadaSeccionEspTask(seccionId, mListView, mContext);
		portadaParserEsp.setPortadaEspParserTaskListener(this);
		portadaParserEsp.setDownloadStatusListener(this);
		Utils.mLockScreenRotation(this);
		portadaParserEsp.execute();
		
		GlobalInfo.setIdSeccionActual(seccionId);
	}

	 /**
	  * The behind view holds FragmentMenu in menu_frame. The offset leaves a strip the width of
	  * the action bar's home area visible. The home button is enabled so android.R.id.home can
	  * toggle the menu.
	  */
	 private void initSlidingMenu() {
		 setBehindContentView(R.layout.menu_frame);

		 FragmentTransaction fragTransaction = mFragmentManager.beginTransaction(); 
		 fragMenu = FragmentMenu.newInstance(mContext);
		 fragTransaction.replace(R.id.menu_frame, fragMenu); 
		 fragTransaction.commit();
		 
		 SlidingMenu sm = getSlidingMenu();
		 sm.setShadowWidthRes(R.dimen.shadow_width);
		 sm.setShadowDrawable(R.drawable.shadow);
		 sm.setBehindOffsetRes(R.dimen.actionbar_home_width);
		 
		 setSlidingActionBarEnabled(true);
		 
		 ActionBar mActionBar = getSupportActionBar();
		 mActionBar.setHomeButtonEnabled(true);
	 }
	 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other item is passed to super.
		switch (item.getItemId()) {
		    case android.R.id.home:
			    toggle();
			    break;
			    
			case R.id.menos_texto:
				textSize(false);
			    break;
			    
			case R.id.mas_texto:
				textSize(true);
			    break;
			    
			case R.id.compartir_nota:
				share();				
				break;
				
			case R.id.update_seccion:
				// The UPDATING state is set before the task starts, so the spinner appears and the
				// refresh group is hidden at once.
				if(GlobalInfo.isDualPane(mContext)) {
					generaActionBar(ACTION_BAR_DUAL_UPDATING);
				} else {
					generaActionBar(ACTION_BAR_LISTADO_SINGLE_UPDATING);
				}
				chooseGrouptoUpdate();
				break;
							    
			default:
			    return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
    
    @Override
	public void onBackPressed() {
    	Fragment fragActivo;
    	// In dual pane, fragment_lista holds only the list or the information view, so the article
    	// branch is reached only in single pane.
    	if (GlobalInfo.isDualPane(mContext)) {
    		fragActivo = mFragmentManager.findFragmentById(R.id.fragment_lista);
    	} else {
    		fragActivo = mFragmentManager.findFragmentById(R.id.fragment_single);
    	}
		    	
    	// Top-level views ask before leaving. The dialog can't be cancelled, so one of the two
    	// buttons must be chosen.
    	if(fragActivo instanceof FragmentLista || fragActivo instanceof FragmentInformacion) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage("¿Está seguro de salir?");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setCancelable(false);
			builder.setPositiveButton("Si",	new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int id) {
								cerrarApp();
							}
						});

			builder.setNegativeButton("No",	new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int id) {
									dialog.cancel();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
    	} else if (fragActivo instanceof FragmentArticulo) {
    		indiceArticuloSeleccionado = 0;
    		// After recreation, the list is rebuilt directly through generaSinglePane instead of
    		// relying on the restored back stack.
    		if(dispositivoRotado) {    			
    			generaActionBar(ACTION_BAR_LISTADO_SINGLE);
    			generaSinglePane(SINGLE_LISTA);  
    			dispositivoRotado = false;
    		} else {
    			generaActionBar(ACTION_BAR_LISTADO_SINGLE);
    			// The list is shown again, so a later rotation rebuilds the list, not the article.
    			tipoSinglePane = SINGLE_LISTA;
    			super.onBackPressed();
    		}
    	} else {
    		super.onBackPressed();
    	}	
    }
    
    /**
     * The anonymous dialog listener calls this to reach the activity's finish.
     */
    private void cerrarApp() {
		super.finish();
    }
    
    /**
     * onPrepareOptionsMenu reads the stored field; without the invalidate, the bar would keep its
     * old state until the menu was next prepared.
     */
    private void generaActionBar(int tipoActionBar) {
    	this.tipoActionBar=tipoActionBar;
		supportInvalidateOptionsMenu();    	
    }
    
    /**
     * Stores the pager's index and scrolls the list to it. fragment_lista must hold a
     * FragmentLista, because the cast is unchecked.
     */
    public void posicionaListView(int indiceArticuloPaginado) {	
    	indiceArticuloSeleccionado = indiceArticuloPaginado;
    	
    	FragmentLista fragLista = (FragmentLista) mFragmentManager.findFragmentById(R.id.fragment_lista);
    	fragLista.scrollToArticuloSeleccionado(indiceArticuloSeleccionado);
    }
    
	public void setArticuloSelected(int index) {
		indiceArticuloSeleccionado=index;
	}
	
	@Override
	public void articuloSeleccionado(int indexArticuloSeleccionado, int tipoArticulo, Articulo articuloSeleccionado) {
		indiceArticuloSeleccionado = indexArticuloSeleccionado;
		    	
    	// Dual pane only moves the existing pager. Single pane chooses a view from tipoArticulo.
    	if(GlobalInfo.isDualPane(mContext)) {
    		FragmentArticulo fragArticulo = (FragmentArticulo) mFragmentManager.findFragmentById(R.id.fragment_articulo);		    	
			fragArticulo.setPagerPosition(indiceArticuloSeleccionado);
    	} else {
    		switch(tipoArticulo){
    			case ARTICULO_DETALLADO:
    				generaSinglePane(SINGLE_ARTICULO);
    				break;
    				
    			case ARTICULO_VIDEO:
    			// Video and audio share one path through ArticuloMultimedia's media URL.
    			case ARTICULO_AUDIO:
    				String mUrl = ((ArticuloMultimedia) articuloSeleccionado).getUrlMedia();
    				Utils.abrirArticuloAudioVideo(this, mUrl, indexArticuloSeleccionado);
    				break;
    					
    			case ARTICULO_FOTOGALERIA:
    				Utils.abrirArticuloGaleria(this, indexArticuloSeleccionado, articuloSeleccionado);
    				break;
    				
    			case ARTICULO_WEB:
    				// Example: an article URL "u" becomes
    				// "u?idApp=...&idDisp=...&idDisp2=...&idDisp3=...&version=...&fname=" followed
    				// by the device model, URL-encoded as it may hold spaces; the other parts are joined
    				// as they are and assume "u" has no query of its own.
    				String mUrl2 = ((ArticuloWeb) articuloSeleccionado).getUrl() 
    								+ "?idApp=" + getResources().getString(R.string.grcIdApp)
    								+ "&idDisp=" + InfoStats.createDeviceID(InfoStats.getADID(mContext), Build.MODEL)
    								+ "&idDisp2=" + InfoStats.createDeviceID2(mContext)
    								+ "&idDisp3=" + GRIDPreferences.getGRID(GRIDPreferences.GRID) 
    								+ "&version=" + Utils.getVersionName(mContext)
    								+ "&fname=" + Uri.encode(Build.MODEL);
    				Utils.openUrl(this, mUrl2);	
    				break;
    		}
    	}			
	}
	
	/**
	 * Looks for the article fragment in whichever container the current layout uses. maxSize true
	 * enlarges the text and false shrinks it.
	 */
	public void textSize(boolean maxSize) {
		FragmentArticulo fragArticulo;
		if(GlobalInfo.isDualPane(mContext)){
			fragArticulo = (FragmentArticulo) mFragmentManager.findFragmentById(R.id.fragment_articulo);
		} else {
			fragArticulo = (FragmentArticulo) mFragmentManager.findFragmentById(R.id.fragment_single);
		}
		fragArticulo.fontSize(maxSize);
	}
	
	/**
	 * Reads the shared article list at the selected index. Only ArticuloDetallado is shared; any
	 * other type is ignored. The article link is sent both as "ligalibre" and as the single entry
	 * of the photo list.
	 */
	public void share() {	     
		List<Articulo> articulos= GlobalInfo.getArticulos();
		if(articulos.get(indiceArticuloSeleccionado) instanceof ArticuloDetallado){	       		
			ArrayList<String> listaUrls = new ArrayList<String>();

			listaUrls.add(((ArticuloDetallado) articulos.get(indiceArticuloSeleccionado)).getUl());
			Bundle bundle = new Bundle();
	        bundle.putString("ligalibre", ((ArticuloDetallado) articulos.get(indiceArticuloSeleccionado)).getUl());
	        bundle.putStringArrayList("Lista_Fotos_Compartir", listaUrls);
	        bundle.putString("titulo", ((ArticuloDetallado) articulos.get(indiceArticuloSeleccionado)).getTitulo());
	        bundle.putString("descripcion", ((ArticuloDetallado) articulos.get(indiceArticuloSeleccionado)).getBalazo());
	        bundle.putString("contenido",((ArticuloDetallado) articulos.get(indiceArticuloSeleccionado)).getContenido());
	        bundle.putString("mainimage", ((ArticuloDetallado) articulos.get(indiceArticuloSeleccionado)).getThumbnail());
	        Intent intent = new Intent(this, ComunidadesActivity.class);
	        intent.putExtras(bundle);
	        startActivity(intent);
		}					
	}	
	
	@Override
	public void terminoParsearPortada(String nombreSeccion) {
		indiceArticuloSeleccionado=0;
		Utils.mEnableScreenRotation(this);
		
		GlobalInfo.setNombreSeccionActual(nombreSeccion);		
		
		if(GlobalInfo.isDualPane(mContext)) {
			generaDualPane(DUAL_ARTICULOS);
		}else{
			generaSinglePane(SINGLE_LISTA);
		}				
	}

	@Override
	public void downloadSuccess(boolean successfullDownload, int tipoDescarga) {
		if (!successfullDownload && foreground ) {
			if (Connectivity.getInstance().isOnline(mContext)) {
				Utils.showDownloadFailureDialog(this, getSupportFragmentManager(), PORTADA_DOWNLOAD);
			} else {
				Utils.showDownloadFailureDialog(this, getSupportFragmentManager(), SIN_CONEXION);
			}						
			
		} else {
			cancelarClick();
		}
	}
	
	private void chooseGrouptoUpdate() {
		// Grupos del menú: 0 secciones, 1 especiales, otro información
		switch(GlobalInfo.getGrupoActual()) {
			case 0:
				updateSeccion(indiceSeccionSeleccionada);
				break;
				
			case 1:
				Seccion seccion = GlobalInfo.getSeccion(mContext, GlobalInfo.getIdSeccionActual());
				int seccionId = seccion.getId();
				updateSeccionEspecial(seccionId);
				break;
				
			default:
				updateSeccion(0);
				break;	
		}
	}
	
	@Override
	public void reintentarClick(int tipoDescarga, boolean hayConexion) {
		super.reintentarClick(tipoDescarga, hayConexion);
		// With a connection, it retries the same group. Without one, it only leaves the UPDATING
		// state.
		if (hayConexion) {
			chooseGrouptoUpdate();			
		} else {			
			if (GlobalInfo.isDualPane(mContext)) {
				generaActionBar(ACTION_BAR_DUAL);
			} else {
				generaActionBar(ACTION_BAR_LISTADO_SINGLE);
			}
		}
	}
	
	@Override
	public void cancelarClick() {
		// Returns the bar to its non-updating list state for the current layout.
		if (GlobalInfo.isDualPane(mContext)) {
			generaActionBar(ACTION_BAR_DUAL);
		} else {
			generaActionBar(ACTION_BAR_LISTADO_SINGLE);
		}
	}
	
	@Override
	public void itemMenuSeleccionado(int grupoSeleccionado, int seccionId, int childPosition) {
		indiceArticuloSeleccionado = 0;
		// There are 2 menu groups, or 3 when the specials config is set. With 3, group 1 means
		// specials and group 2 information; with 2, group 1 goes to the information branch.
		int totalMenuGroups = 2;
		
		if (!Utilities.isNullorEmpty(Prefs.getConfigItem(R.string.config_menu_especiales, R.string.preferences_app_id, getApplicationContext()))) {
			totalMenuGroups ++;
		}
		
		if (grupoSeleccionado == 0) {
			if (childPosition == 0) {
				seccionPrincipalActiva = true;
			} else {
				seccionPrincipalActiva = false;
			}
			// The UPDATING state is set before the section is stored and the refresh runs.
			if (GlobalInfo.isDualPane(mContext)) {
				generaActionBar(ACTION_BAR_DUAL_UPDATING);
			} else {
				generaActionBar(ACTION_BAR_LISTADO_SINGLE_UPDATING);
			}
			indiceSeccionSeleccionada = seccionId;
			GlobalInfo.setIdSeccionActual(indiceSeccionSeleccionada);
			GlobalInfo.setGrupoActual(0);
			chooseGrouptoUpdate();
		} else {
			seccionPrincipalActiva = false;
			if (totalMenuGroups > 2 && grupoSeleccionado == 1) {				
				GlobalInfo.setGrupoActual(1);
				updateSeccionEspecial(seccionId);
			} else {			
				// Information views need a connection. When offline, only the dialog is shown and
				// the current view stays.
				if (Connectivity.getInstance().isOnline(mContext)) {
					urlInfo = getUrlInfo(childPosition);
					if(GlobalInfo.isDualPane(mContext)) {
						generaDualPane(DUAL_INFORMACION);
					} else {
						generaSinglePane(SINGLE_INFORMACION);
					}
					GlobalInfo.setGrupoActual(2);	
				} else {
					Utils.showDownloadFailureDialog(this, getSupportFragmentManager(), SIN_CONEXION);
				}
			}
		}
		// Toggles the sliding menu, which closes it after a pick.
		toggle();
	}
	
	/**
	 * Positions 0 to 4 map to five config keys. Any other position returns the initial value
	 * unchanged.
	 */
	private String getUrlInfo(int position) {
		String urlEspecial = "";
		switch (position) {
			case 0:
				urlEspecial = Prefs.getConfigItem(R.string.config_url_i1, R.string.preferences_app_id, mContext);
				break;	
				
			case 1:
				urlEspecial = Prefs.getConfigItem(R.string.config_url_i2, R.string.preferences_app_id, mContext);
				break;
				
			case 2:
				urlEspecial = Prefs.getConfigItem(R.string.config_url_i3, R.string.preferences_app_id, mContext);
				break;
				
			case 3:
				urlEspecial = Prefs.getConfigItem(R.string.config_url_i4, R.string.preferences_app_id, mContext);
				break;
				
			case 4:
				urlEspecial = Prefs.getConfigItem(R.string.config_url_i5, R.string.preferences_app_id, mContext);
				break;

			default:
				break;
		}
		return urlEspecial;
	}
}
