/*
 * Downloads the portada feed and turns each nota element of its XML into one article object, using
 * Android's SAX element listeners. parse first registers a listener per tag, each copying its text
 * into an inherited field, and only then streams the document. When a nota closes, its tipo picks
 * which Articulo subtype to build from those fields. Fields are not cleared between notes, except
 * the photo list, so a note missing a tag reuses the previous note's value. The id set at
 * construction is passed to every article built.
 */
package com.lorrezo.lorrezo.infoparser.portada;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.lorrezo.lorrezo.objects.Articulo;
import com.lorrezo.lorrezo.objects.ArticuloAnuncio;
import com.lorrezo.lorrezo.objects.ArticuloDetallado;
import com.lorrezo.lorrezo.objects.ArticuloFotogaleria;
import com.lorrezo.lorrezo.objects.ArticuloMultimedia;
import com.lorrezo.lorrezo.objects.ArticuloWeb;
import com.lorrezo.lorrezo.objects.Foto;
import com.lorrezo.lorrezo.utilities.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class PortadaSaxParser extends PortadaBaseParser {

	// Variables de estado
	private int id;
	private int countArticulos;
	private int countAnuncios;
	/**
	 * Checked by the listeners: while true, they ignore incoming text and build no articles.
	 */
	private boolean stopParse;

	private static final String TAG = "PortadaSaxParser";

	/**
	 * isArtsPortada is an inherited field, and the other constructor sets it to false.
	 */
	public PortadaSaxParser(int id, String feedUrl, boolean isArtsPortada) {
		super(feedUrl);
		this.id = id;
		this.isArtsPortada = isArtsPortada;
		this.countArticulos = 0;
		this.countAnuncios = 0;
	}
	
	public PortadaSaxParser(int id, String feedUrl) {
		super(feedUrl);
		this.id = id;
		this.isArtsPortada = false;
		this.countArticulos = 0;
		this.countAnuncios = 0;
	}

	public int getCountArticulos() {
		return countArticulos;
	}
	
	public int getCountAnuncios() {
		return countAnuncios;
	}
	
	@Override
	public List<Articulo> parse() {

		// Final so the anonymous listeners can add to it.
		final List<Articulo> PortadaArts = new ArrayList<Articulo>();
		// Only nota elements directly under a notas root are seen, and tags on any other path are
		// ignored.
		RootElement root = new RootElement("notas");
		Element nota = root.getChild("nota");

		nota.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				// Each nota starts without photos; only its own fotos block gives it a list.
				fotoRelacionada = null;
			}
		});
		nota.setEndElementListener(new EndElementListener() {
			public void end() {
				// A nota whose tipo is missing or non-numeric produces no article.
				if (Utils.isNumeric(tipoA)) {
					if (!stopParse) {
						// An empty balazo falls back to the resumen, so Detallado and Fotogaleria
						// always get some lead text when resumen is set.
						if (balazoA.trim().equals("")) {
							balazoA = resumenA;
						}

						// Maps tipo to a subtype: 1 Detallado, 2 or 4 Multimedia, 3 Fotogaleria, 5
						// Anuncio, 7 Web. Any other number, such as 6, is skipped.
						switch (Integer.parseInt(tipoA)) {
						// Detallado
						case 1:
							PortadaArts.add(new ArticuloDetallado(
									Integer.parseInt(idA), tituloA, autorA,
									balazoA, fechaHoraA, contenidoA, libreA, id,
									posicionA, categoriaA, ciudadA, resumenA,
									horaPubA, prevUrlA, prevGUrlA, urlLibreA, imgArtA,
									fotoRelacionada));
							break;

						// Multimedia
						case 2:
						// Both types share one class, and the numeric tipo is passed on so the
						// object keeps which one it was.
						case 4:
							PortadaArts.add(new ArticuloMultimedia(Integer
									.parseInt(idA), Integer
									.parseInt(tipoA), id, tituloA, autorA,
									resumenA, fechaHoraA, contenidoA, urlA,
									prevUrlA, prevGUrlA));
							break;

						case 3:
							PortadaArts.add(new ArticuloFotogaleria(Integer
									.parseInt(idA), id, tituloA, autorA, balazoA,
									fechaHoraA, contenidoA, prevUrlA, prevGUrlA,
									resumenA, fotoRelacionada));
							break;
						case 5:
							// An ad is added only when both the url and urlv2 texts are non-empty.
							// It always gets the id -1, not the note's id.
							if (!urlAd.equals("") && !urlAdV2.equals("")) {
								PortadaArts.add(new ArticuloAnuncio(-1, id,
										urlAd, urlAdV2, urlClick, tipoInclude));
							}
							break;
						case 7:
							PortadaArts.add(new ArticuloWeb(Integer.parseInt(idA),
									id, tituloA, autorA, balazoA, fechaHoraA,
									contenidoA, urlA, prevUrlA, prevGUrlA));
							break;
						}
					}
				}
			}
		});
		nota.getChild("tipo").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							tipoA = body;
					}
				});
		nota.getChild("id").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						// Non-numeric ids become "-1", so the later Integer.parseInt(idA) calls do
						// not fail on them.
						if (!stopParse) {
							if (Utils.isNumeric(body))
								idA = body;
							else
								idA = "-1";
						}
					}
				});
		nota.getChild("categoria").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							categoriaA = body;
					}
				});
		nota.getChild("titulo").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							tituloA = body;
					}
				});
		nota.getChild("resumen").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							resumenA = body;
					}
				});
		nota.getChild("prevURL").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse) {
							prevUrlA = body;
						}
					}
				});
		nota.getChild("prevGdeURL").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse) {
							// An empty large preview falls back to prevURL. This works only when
							// prevURL came earlier in the same nota; otherwise it copies the
							// previous note's value.
							if (body.trim().equals("")) {
								prevGUrlA = prevUrlA;
							} else {
								prevGUrlA = body;
							}
						}
					}
				});
		nota.getChild("horaPub").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse) {
							// A non-numeric hour becomes 0. For example, "1430" gives 1430 and ""
							// gives 0.
							if (Utils.isNumeric(body)) {
								horaPubA = Integer.parseInt(body);
							} else {
								horaPubA = 0;
							}
						}
					}
				});
		nota.getChild("seccOpinion").setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse) {
							if (Utils.isNumeric(body)) {
								seccOpinion = Integer.parseInt(body);
							} else {
								seccOpinion = 0;
							}
						}
					}
				});

		// contenido
		nota.getChild("contenido").getChild("titulo")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							tituloA = body;
					}
				});
		nota.getChild("contenido").getChild("autor")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							autorA = body;
					}
				});
		nota.getChild("contenido").getChild("balazo")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							balazoA = body;
					}
				});
		nota.getChild("contenido").getChild("fechaHora")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							fechaHoraA = body;
					}
				});
		nota.getChild("contenido").getChild("imagenGdeURL")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							imgArtA = body;
					}
				});
		nota.getChild("contenido").getChild("texto")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							contenidoA = body;
					}
				});
		nota.getChild("contenido").getChild("libreURL")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							urlLibreA = body;
					}
				});
		nota.getChild("contenido").getChild("mp3URL")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							mp3A = body;
					}
				});
		// url, audioURL and videoURL all write urlA, and the last of them in the nota is kept.
		nota.getChild("contenido").getChild(URL)
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							urlA = body;
					}
				});
		nota.getChild("contenido").getChild(URLAUDIO)
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							urlA = body;
					}
				});
		nota.getChild("contenido").getChild(URLVIDEO)
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							urlA = body;
					}
				});

		nota.getChild("contenido").getChild(IDPLAZA)
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						// A non-numeric value leaves idPlazaA unchanged, holding the previous
						// note's number.
						if (!stopParse && Utils.isNumeric(body)) 
							idPlazaA = Integer.parseInt(body);
					}
				});

		nota.getChild("contenido").getChild("idProducto")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (Utils.isNumeric(body)) 
							idProductoA = Integer.parseInt(body);
					}
				});

		nota.getChild("contenido").getChild("tipoElemento")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (Utils.isNumeric(body)) 
							tipoElemA = Integer.parseInt(body);
					}
				});

		// Para Fotos
		nota.getChild("contenido").getChild("fotos").getChild("foto").getChild(URLFOTO)
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							fotoUrl = body;
					}
				});
		nota.getChild("contenido").getChild("fotos").getChild("foto").getChild("prevURL")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							fotoPrevUrl = body;
					}
				});
		nota.getChild("contenido").getChild("fotos").getChild("foto").getChild("pie")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							fotoPie = body;
					}
				});
		nota.getChild("contenido").getChild("fotos")
				.setStartElementListener(new StartElementListener() {
					public void start(Attributes attributes) {
						// A new list for each fotos block, so photos do not pile up across notes.
						fotoRelacionada = new ArrayList<Foto>(); //inicializar lista de fotos
					}
				});
		nota.getChild("contenido").getChild("fotos").getChild("foto")
				.setEndElementListener(new EndElementListener() {
					public void end() {
						if (!stopParse) {
							// Uses the note's idA, so the id tag must come before fotos to tag the
							// photos with this note and not the previous one.
							Foto fotoRelacionado = new Foto(
									Integer.parseInt(idA), fotoUrl,
									fotoPrevUrl, fotoPie);
							fotoRelacionada.add(fotoRelacionado);
						}
					}
				});
		nota.getChild("contenido").getChild("fotos")
				.setEndElementListener(new EndElementListener() {
					public void end() {
						if (stopParse)
							return;
					}
				});

		// Ad fields sit directly under nota, apart from the contenido url used for regular
		// articles.
		nota.getChild(URLAD).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							urlAd = body;
					}
				});
		nota.getChild(URLADV2).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							urlAdV2 = body;
					}
				});
		nota.getChild(URLADCLICK).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							urlClick = body;
					}
				});
		nota.getChild(TIPOINCLUDE).setEndTextElementListener(
				new EndTextElementListener() {
					public void end(String body) {
						if (!stopParse)
							tipoInclude = body;
					}
				});
		try {
			InputStream in = getInputStream();
			// A failed download gives null, not an empty list, so callers can tell a failure from
			// a feed with no notes.
			if (in == null)
				return null;
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			Log.e(TAG, "Xml.parse() Error en PortadaSaxParser.");
			return null;
		}

		return PortadaArts;
	}
}
