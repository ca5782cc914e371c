/*
 * Turns the section feed into a list of Seccion objects using android.sax callbacks. parse wires
 * listeners onto a secciones root with seccion children: the start of each seccion replaces
 * currentSection with a fresh object, the end of each known child copies its text into that
 * object, and the end of the seccion adds it to the result list. Only after all listeners are
 * attached does it fetch the stream from getInputStream and run Xml.parse, so the listeners fill
 * the list as events arrive in document order.
 */
package com.lorrezo.lorrezo.infoparser.seccion;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.lorrezo.lorrezo.objects.Seccion;
import com.lorrezo.lorrezo.utilities.Utils;
import com.tallevel.grdroid.log.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class SeccionSaxParser extends SeccionBaseParser
{

	/**
	 * Shared by all listeners of one parse; it holds the section being built and is replaced at
	 * each seccion start, so child values always land in the enclosing section.
	 */
	private Seccion currentSection;
	private int index = 0;

    public SeccionSaxParser(String feedUrl) {
        super(feedUrl);
    }

    public List<Seccion> parse()
	{
	    // Declared final so the anonymous listeners can capture it; a feed with no seccion
	    // elements yields this list empty rather than null.
	    final List<Seccion> Secciones = new ArrayList<Seccion>();
	    RootElement root = new RootElement(SECCIONES);
	    Element nota = root.getChild(SECCION);
	    nota.setStartElementListener(new StartElementListener(){
	    	public void start(Attributes attributes) {
	    		currentSection = new Seccion();
	    	}
	    });
	    nota.setEndElementListener(new EndElementListener(){
	    	public void end() {
	    		Secciones.add(currentSection);
	    	}
	    });
	    
	    // Non-numeric id text leaves the id untouched; a child element that is absent never fires
	    // its listener, so the fallback values set below apply only to elements that are present
	    // but hold non-numeric text.
	    nota.getChild(ID).setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		if (Utils.isNumeric(body))
                    currentSection.setId(Integer.valueOf(body));
        	}
	    });
	    
	    nota.getChild(SeccionBaseParser.NOMBRE).setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		currentSection.setNombre(body);
        		Log.i("*** SECCION NOMBRE : ", body);
        	}
	    });
	    
	    nota.getChild(SeccionBaseParser.URL_WA).setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		currentSection.setUrlWA(body);
        	}
	    });
	    
	    nota.getChild(SeccionBaseParser.URL_EB).setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		currentSection.setUrlEB(body);
        	}
	    });
	    
	    
	    nota.getChild(SeccionBaseParser.FEEDURL).setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		currentSection.setFeedUrl(body);
        		Log.i("*** SECCION feedURL : ", body);
        	}
	    });
	    
	    nota.getChild(SeccionBaseParser.VISIBLE_PORTADA).setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		Log.i("*** visible_portada : ", body);
        		if(Utils.isNumeric(body)){
        			currentSection.setVisiblePortada(Integer.parseInt(body));
        		}else{
        			currentSection.setVisiblePortada(0);
        		}
        	}
	    });
	    
	    nota.getChild(SeccionBaseParser.COLOR_SECCION).setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		currentSection.setColorSection(body);
        	}
	    });
	    
	    nota.getChild(SeccionBaseParser.COLOR_CELDA).setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		currentSection.setColorCell(body);
        		Log.i("*** COLOR CELDA : ", body);
        	}
	    });
	    
	    nota.getChild(SeccionBaseParser.ID_SECCION_ORIGINAL).setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		if(Utils.isNumeric(body)){
        			currentSection.setgrcIdSeccion(Integer.parseInt(body));
        		}else{
        			currentSection.setgrcIdSeccion(0);
        		}
        	}
	    });

        // Non-numeric text becomes group 100 rather than 0: for example a grupo element holding x
        // gives 100, and one holding 3 gives 3.
        nota.getChild(SeccionBaseParser.GRUPO).setEndTextElementListener(new EndTextElementListener() {
            public void end(String body) {
                if(Utils.isNumeric(body)){
                    currentSection.setGrupo(Integer.parseInt(body));
                }else{
                    currentSection.setGrupo(100);
                }
            }
        });

	    nota.getChild(SeccionBaseParser.ID_CLIENTE_ANALYTICS).setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		if(Utils.isNumeric(body)){
        			currentSection.setgrcIdCliente(Integer.parseInt(body));
        		}else{
        			currentSection.setgrcIdCliente(0);
        		}
        	}
	    });
	    	
	    nota.getChild(SeccionBaseParser.ORIGEN_SECC_ANALYTICS).setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		if(Utils.isNumeric(body)){
        			currentSection.setgrcIdTipoSeccion(Integer.parseInt(body));
        		}else{
        			currentSection.setgrcIdTipoSeccion(0);
        		}
        	}
	    });
	    
	    // This element name is written as a literal, not taken from the base-class constants.
	    nota.getChild("PlazaSeccAnalytics").setEndTextElementListener(new EndTextElementListener(){
        	public void end(String body) {
        		if(Utils.isNumeric(body)){
        			currentSection.setgrcIdPlazaSeccion(Integer.parseInt(body));
        		}else{
        			currentSection.setgrcIdPlazaSeccion(0);
        		}
        	}
	    });
        // A null stream returns null instead of an empty list, so callers can tell a failed
        // download from a feed without sections.
        try {
            InputStream input = getInputStream();
            if (input != null)
                Xml.parse(input, Xml.Encoding.UTF_8, root.getContentHandler());
            else return null;
        } catch (Exception e) {
            // Any exception from the download or from parsing, including one thrown inside a
            // listener, is logged and turns the whole result into null, discarding sections
            // already collected.
            Log.e(" *** SeccionSaxParser Exception Xml.parse() ", e.getLocalizedMessage() + " = " + e.getCause() + " = " + e.getMessage());
            e.printStackTrace();

            return null;
        }
        return Secciones;
	}


}
