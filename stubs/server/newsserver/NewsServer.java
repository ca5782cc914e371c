/*
 * Stand-in for the paper's servers, on http://localhost:8765 (JDK only). It plays:
 * - the news server: config, ads config, sections, section feeds, article templates, images,
 *   info pages and media, served as static files from the sample data folder (stubs/server/data);
 * - the ads server: /ad/<slot> answers data/ad/<slot>.html when present, else the 1x1 "no ad" page;
 * - the GRID service: POST /grid gives each device its id and keeps it across calls;
 * - InfoStats: GET /infostats?... records each hit (GET /infostats/hits lists them);
 * - the link shortener: POST /bitly (form field longUrl) answers a short http://bit... link;
 * - the subscription (cierre) services under /cierre/: reachable, and always refusing access.
 *
 * Tests: NewsServer s = NewsServer.start(8765); ... s.hits(); s.stop();
 * Alone, from /work/main: java stubs/server/newsserver/NewsServer.java [port [dataFolder]]
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsServer {

	public static final int PUERTO = 8765;
	/** Sample data folder, relative to the working directory; system property newsserver.data overrides it. */
	public static final String DATOS = "stubs/server/data";

	static final String XML = "text/xml; charset=utf-8";
	static final String TEXTO = "text/plain; charset=utf-8";
	static final String HTML = "text/html; charset=utf-8";

	/** What the ads server answers for a slot with no ad: a 1x1 tracking pixel. */
	static final String SIN_ANUNCIO = "<img src=\"x.gif\" width=\"1\" height=\"1\">";

	/** The subscription services' answer: closed app (appEstatus 2), no access (estatus 0), no token, unsigned. */
	static final String ACCESO_NEGADO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><returnObjectAcceso>"
			+ "<appEstatus>2</appEstatus><estatus>0</estatus><userName></userName><urlEstatus></urlEstatus>"
			+ "<usuarioInfostats></usuarioInfostats><noSuscriptor></noSuscriptor><nombreSuscriptor></nombreSuscriptor>"
			+ "<valorEncriptado></valorEncriptado><token></token><diasPorNavegarTrial></diasPorNavegarTrial>"
			+ "<alertaTrial>0</alertaTrial></returnObjectAcceso>";

	/** The scheme lists no app, so every module is closed. */
	static final String ESQUEMA = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><scheme></scheme>";

	static final Pattern PARAMETRO = Pattern.compile("<Parametro><nombre>(.*?)</nombre><valor>(.*?)</valor></Parametro>");

	private final HttpServer server;
	private final Path datos;
	private final List<String> hits = new ArrayList<String>();
	/** GRID per device (UniqueID, else UID1): {grid, fecha}. */
	private final Map<String, String[]> grids = new HashMap<String, String[]>();
	/** Short code per long URL. */
	private final Map<String, String> ligas = new HashMap<String, String>();

	private NewsServer(int puerto, Path datos) throws IOException {
		this.datos = datos.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		server.createContext("/", this::archivo);
		server.createContext("/ad/", this::anuncio);
		server.createContext("/grid", this::grid);
		server.createContext("/infostats", this::infostats);
		server.createContext("/bitly", this::bitly);
		server.createContext("/cierre/esquema", ex -> enviar(ex, 200, XML, ESQUEMA));
		server.createContext("/cierre/validar_acceso_grid", ex -> enviar(ex, 200, XML, ACCESO_NEGADO));
		server.createContext("/cierre/validar_acceso_gps", ex -> enviar(ex, 200, XML, ACCESO_NEGADO));
		server.createContext("/cierre/xml_especial", ex -> enviar(ex, 200, XML, ACCESO_NEGADO));
		server.createContext("/cierre/check", ex -> enviar(ex, 200, contentTypeCierre(), ""));
		server.createContext("/cierre/hit_deslogueo", ex -> enviar(ex, 200, TEXTO, "OK"));
		server.start();
	}

	/** Starts on the port with the sample data folder (property newsserver.data, else stubs/server/data). */
	public static NewsServer start(int puerto) throws IOException {
		return start(puerto, Paths.get(System.getProperty("newsserver.data", DATOS)));
	}

	public static NewsServer start(int puerto, Path datos) throws IOException {
		return new NewsServer(puerto, datos);
	}

	public void stop() {
		server.stop(0);
	}

	/** The InfoStats hits received so far (their query strings), oldest first. */
	public List<String> hits() {
		synchronized (hits) {
			return new ArrayList<String>(hits);
		}
	}

	/** Static files from the data folder; "/" is index.html. */
	private void archivo(HttpExchange ex) throws IOException {
		String ruta = ex.getRequestURI().getPath();
		Path f = datos.resolve(ruta.equals("/") ? "index.html" : ruta.substring(1)).normalize();
		if (!f.startsWith(datos) || !Files.isRegularFile(f)) {
			enviar(ex, 404, TEXTO, "No encontrado: " + ruta);
			return;
		}
		enviar(ex, 200, tipo(f.getFileName().toString()), Files.readAllBytes(f));
	}

	/** /ad/<slot>: the slot's ad page data/ad/<slot>.html, or the 1x1 "no ad" page when the slot has none. */
	private void anuncio(HttpExchange ex) throws IOException {
		String slot = ex.getRequestURI().getPath().substring("/ad/".length());
		Path f = datos.resolve("ad").resolve(slot + ".html").normalize();
		if (f.startsWith(datos) && Files.isRegularFile(f))
			enviar(ex, 200, HTML, Files.readAllBytes(f));
		else
			enviar(ex, 200, HTML, SIN_ANUNCIO);
	}

	/** POST /grid, form field parametros (ParametrosWS XML): the device's GRID, a new one the first time. */
	private void grid(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String parametros = formulario(ex).get("parametros");
		Matcher m = PARAMETRO.matcher(parametros == null ? "" : parametros);
		while (m.find())
			p.put(m.group(1), m.group(2));
		String dispositivo = p.getOrDefault("UniqueID", "");
		if (dispositivo.isEmpty())
			dispositivo = p.getOrDefault("UID1", "");
		String grid = "", error = "", fecha = "";
		if (p.getOrDefault("IdApp", "").isEmpty()) {
			error = "Falta IdApp";
		} else if (dispositivo.isEmpty()) {
			error = "Falta UniqueID";
		} else {
			synchronized (grids) {
				String[] g = grids.get(dispositivo);
				if (g == null) {
					g = new String[] { String.format("GR%08d", grids.size() + 1),
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) };
					grids.put(dispositivo, g);
				}
				grid = g[0];
				fecha = g[1];
			}
		}
		enviar(ex, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ObjectGRID><GRID>" + grid + "</GRID><Error>" + error
				+ "</Error><Fecha>" + fecha + "</Fecha></ObjectGRID>");
	}

	/** GET /infostats?... records the hit; GET /infostats/hits lists the hits, one a line. */
	private void infostats(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getPath().equals("/infostats/hits")) {
			enviar(ex, 200, TEXTO, String.join("\n", hits()));
			return;
		}
		String hit = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		synchronized (hits) {
			hits.add(hit);
		}
		System.out.println("InfoStats hit: " + hit);
		enviar(ex, 200, TEXTO, "OK");
	}

	/** POST /bitly, form field longUrl: the short link, the same one for the same URL. */
	private void bitly(HttpExchange ex) throws IOException {
		String larga = formulario(ex).get("longUrl");
		if (larga == null || larga.isEmpty()) {
			enviar(ex, 400, TEXTO, "Falta longUrl");
			return;
		}
		String codigo;
		synchronized (ligas) {
			codigo = ligas.get(larga);
			if (codigo == null) {
				codigo = Integer.toString(36 * 36 * 36 + ligas.size(), 36);
				ligas.put(larga, codigo);
			}
		}
		enviar(ex, 200, TEXTO, "http://bit.localhost:" + server.getAddress().getPort() + "/" + codigo);
	}

	/** The content_type that config.xml names for the cierre check (text/xml when absent). */
	private String contentTypeCierre() throws IOException {
		Path config = datos.resolve("config.xml");
		if (Files.isRegularFile(config)) {
			Matcher m = Pattern.compile("<content_type>([^<]*)</content_type>").matcher(Files.readString(config));
			if (m.find() && !m.group(1).isEmpty())
				return m.group(1);
		}
		return "text/xml";
	}

	/** Form fields of the query string and of a urlencoded body, decoded as UTF-8. */
	private static Map<String, String> formulario(HttpExchange ex) throws IOException {
		Map<String, String> campos = new HashMap<String, String>();
		String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String par : ((query == null ? "" : query) + "&" + cuerpo).split("&")) {
			if (par.isEmpty())
				continue;
			int i = par.indexOf('=');
			String nombre = URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8);
			campos.put(nombre, i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
		}
		return campos;
	}

	private static String tipo(String nombre) {
		String ext = nombre.substring(nombre.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "xml": return XML;
		case "html": return HTML;
		case "txt": return TEXTO;
		case "png": return "image/png";
		case "gif": return "image/gif";
		case "jpg": return "image/jpeg";
		case "mp4": return "video/mp4";
		case "mp3": return "audio/mpeg";
		default: return "application/octet-stream";
		}
	}

	private static void enviar(HttpExchange ex, int estado, String tipo, String cuerpo) throws IOException {
		enviar(ex, estado, tipo, cuerpo.getBytes(StandardCharsets.UTF_8));
	}

	/** Sends the answer (headers only for HEAD) and logs the request line. */
	private static void enviar(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + estado);
		ex.getResponseHeaders().set("Content-Type", tipo);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(estado, head || cuerpo.length == 0 ? -1 : cuerpo.length);
		if (!head && cuerpo.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(cuerpo);
			}
		}
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : PUERTO;
		NewsServer s = args.length > 1 ? start(puerto, Paths.get(args[1])) : start(puerto);
		System.out.println("NewsServer en http://localhost:" + puerto + "/ con los datos de " + s.datos);
	}
}
