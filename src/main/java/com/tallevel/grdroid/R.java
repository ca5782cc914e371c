package com.tallevel.grdroid;

public final class R {
	
    public static final class color {
    	public static final int colorSecciones = 0x7f070001;
    	public static final int selectorActivado = 0x7f070002;
    }    
    
    public static final class dimen {
    	public static final int ei_ancho_lista_secciones = 0x7f080004;
    }
    
    public static final class drawable {
    	public static final int barra_abajo = 0x7f02007e;
    	public static final int close = 0x7f020080;
    	public static final int ic_action_overflow2 = 0x7f02008b;
    	public static final int ic_launcher = 0x7f02008f;
    	public static final int navigation_back = 0x7f02009a;
    	public static final int navigation_expand = 0x7f02009b;
    	public static final int navigation_forward = 0x7f02009c;
    	public static final int navigation_previous_item = 0x7f02009d;
    	public static final int navigation_refresh = 0x7f02009e;
    	public static final int navigation_refresh_2 = 0x7f02009f;
    	public static final int web_site = 0x7f0200ad;
    }
    
    public static final class id {
    	public static final int backWebView = 0x7f060062;
    	public static final int BottomBarWebView = 0x7f060066;
    	public static final int browserWebView = 0x7f060069;
    	public static final int closeWebView = 0x7f060054;
    	public static final int iconWebView = 0x7f060063;
    	public static final int menu_lista = 0x7f0600d2;
    	public static final int MyWebview = 0x7f060053;
    	public static final int navBackWebView = 0x7f060067;
    	public static final int navNextWebView = 0x7f060068;
    	public static final int progressBarCierre = 0x7f060055;
    	public static final int refreshWebView = 0x7f06005f;
    	public static final int refreshWebView2 = 0x7f060064;
    	public static final int spinnerWebView = 0x7f06006b;
    	public static final int tituloWebView = 0x7f060065;
    	public static final int tituloWebViewGreen = 0x7f060060;
    	public static final int topBarWebView = 0x7f060061;
    	public static final int topBarWebViewGreen = 0x7f06005e;
    	public static final int webViewCustom = 0x7f06006a;
    	public static final int layout_menu_lista = 0x7f0600d1;
    	public static final int listaOpciones = 0x7f06006c;
    }
    
    public static final class layout {
    	public static final int cierre_web = 0x7f03001d;
    	public static final int custom_webview = 0x7f030020;
    	public static final int menu_widget = 0x7f030043;
    }
    
    public static final class string {
    	public static final int install_directory_gruuid = 0x7f090003;
    	public static final int external_directory = 0x7f090002;
    	public static final int lib_version = 0x7f090001;
    	public static final int app_name = 0x7f090000;
    	public static final int url_wsgrid = 0x7f090004;
    }
    
    public static final class style {
        public static final int AnimationPopup = 0x7f0a0002;
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;        
    }
    
    public static final class anim {
        public static final int gd_grow_from_topright_to_bottomleft = 0x7f040002;
        public static final int gd_shrink_from_bottomleft_to_topright = 0x7f040003;
    }
}
