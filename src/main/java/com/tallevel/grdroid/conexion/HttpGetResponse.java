/*
 * Runs HTTP GET downloads with Apache HttpClient and returns the body as an InputStream, a String
 * or a StringBuilder, logging failures instead of throwing them. Each request method builds its
 * own DefaultHttpClient with its own timeouts, request interceptors, retry handler and response
 * interceptors. The gzip variants ask for gzip and unwrap it through InflatingEntity.
 * executeHttpGetInputStream can fall into retryRequest, which either calls
 * executeSimpleHttpGetInputStream again or falls back to HttpConnection.openHttpConnection. Those
 * methods share tope_retries_mc and maxRetry through the instance, so one instance should not run
 * overlapping downloads.
 */
package com.tallevel.grdroid.conexion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.tallevel.grdroid.log.Log;
import com.tallevel.grdroid.utilerias.InfoGR;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectStreamException;
import java.io.SyncFailedException;
import java.io.UTFDataFormatException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class HttpGetResponse {

	private final static String TAG = "HttpGetResponse";
	/**
	 * Counts manual retries done through retryRequest; the finally blocks of
	 * executeHttpGetInputStream and executeSimpleHttpGetInputStream set it back to 0.
	 */
	private int tope_retries_mc = 0;
	/**
	 * Shared limit used both by every HttpRequestRetryHandler below and by the manual retry
	 * counter in retryRequest.
	 */
	private int maxRetry = 5;
	private String acceptEncoding = "Accept-Encoding";
	private String userAgent = "User-Agent";
	private String acceptCharset = "Accept-Charset";
	private String retryNumero = "Retry Numero: ";
	/**
	 * Target URL for the methods that take no URL argument, and the URL that retryRequest
	 * downloads again.
	 */
	private String urlData;
	
	public HttpGetResponse(String url){
		
		urlData = url;
	}
	
	/**
	 * Metodo para realizar descarga de informacion en streams comprimidos con Gzip
	 * @return El InputStream descomprimido de la respuesta Gzip
	 */
    public InputStream executeHttpGetInputStreamCompressed() {
    	// Stays null if the request fails, so callers must check for null before reading.
    	InputStream stream = null;
    	 try {
		    HttpParams params = new BasicHttpParams();
		    // Short timeouts: 5 s to connect and 10 s between reads; this client has no retry
		    // handler, so HttpClient's default retry policy applies.
		    HttpConnectionParams.setConnectionTimeout(params, 5000);
		    HttpConnectionParams.setSoTimeout(params, 10000);
		    DefaultHttpClient httpclient = new DefaultHttpClient(params);
    
	    	 HttpGet httpget = new HttpGet(urlData);
	    	 
	    // Adds "Accept-Encoding: gzip" unless the request already has that header, so the server
	    // may send a compressed body.
	    httpclient.addRequestInterceptor(new HttpRequestInterceptor() {
	      public void process(HttpRequest request, HttpContext context) {
	        if (!request.containsHeader(acceptEncoding)) {
	          request.addHeader(acceptEncoding, "gzip");
	        }
	      }
	    });
	    
	    // Swaps in a decompressing entity only when the server actually answered with gzip, so a
	    // plain body is read unchanged.
	    httpclient.addResponseInterceptor(new HttpResponseInterceptor() {
	      public void process(HttpResponse response, HttpContext context) {
	        InflatingEntity.inflarSiEsGzip(response);
	      }
	    });
	    
	    HttpResponse response = httpclient.execute(httpget);
	    
	    // The connection manager is not shut down here, because the returned stream still reads
	    // from its connection.
	    stream = response.getEntity().getContent();
    	
    	}
    	catch (IOException e){
    		
            Log.e(TAG,"Message::"+ e.getMessage() + "\nCause::"+ e.getCause());
    	}
    	catch (NullPointerException e){
    		
            Log.e(TAG,"Message::"+ e.getMessage() + "\nCause::"+ e.getCause());
    	}
	    return stream;
    }
    
    /**
     * Metodo para realizar descargas de informacion en streams no comprimidos
     * @param esPortadaParser, boolean que indica si se usara para descarga de portada
     * @param habilitarReintentos, boolean que indica si se habilito el reintento
     * manual de descarga cuando ocurre una excepcion en el HTTPGET
     * @return InputStream con respuesta de servidor
     */
    public InputStream executeHttpGetInputStream(boolean esPortadaParser, boolean habilitarReintentos) {

	    // Retrys que se van activar si se encuentra algun socket exception en la conexion
	    InputStream stream = null;
		HttpParams params = new BasicHttpParams();
	    // Longer 30 s connect and read timeouts than the compressed variant.
	    HttpConnectionParams.setConnectionTimeout(params, 30000);
	    HttpConnectionParams.setSoTimeout(params, 30000);
	    DefaultHttpClient httpclient = new DefaultHttpClient(params);
	 	    
        	
	 	HttpGet httpget;
		httpget = new HttpGet(urlData);
	 	httpclient.addRequestInterceptor(new HttpRequestInterceptor() {
		      public void process(HttpRequest request, HttpContext context) {
		        if (!request.containsHeader(acceptCharset)) {
		          request.addHeader(acceptCharset, "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
		        }
		        if (!request.containsHeader(userAgent)) {
			          request.addHeader(userAgent, InfoGR.getUserAgent());
			        }
		      }
		    });
	 	
	 	// Decides per IOException whether HttpClient reissues the request on its own, before any
	 	// exception reaches the catch blocks below.
	 	HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {

            public boolean retryRequest(IOException exception,
                    int executionCount, HttpContext context) {

            	boolean ejecutar_intento_reintento = false; 
                
                // executionCount is the number of attempts made so far; with maxRetry 5, retries
                // happen after failures 1 to 4, so at most five attempts are made.
                if (executionCount >= maxRetry) {
                    // No mas de maxRetry solicitudes
                	Log.e(TAG, retryNumero + executionCount + " :Se llego al limite de Retry" );
                } else if (exception instanceof SocketTimeoutException) {
                	Log.e(TAG,retryNumero + executionCount + " : Se activo Retry (SocketTimeoutException)");
                	ejecutar_intento_reintento = true;
                } else if (exception instanceof SocketException) {
                	Log.e(TAG, retryNumero + executionCount + " : Se activo Retry (SocketException)");
                	ejecutar_intento_reintento = true;
                } else if (exception instanceof FileNotFoundException) {
                	Log.e(TAG, retryNumero + executionCount + " : Se activo Retry (FileNotFound)");
                	ejecutar_intento_reintento = true;
                } else if (exception instanceof ObjectStreamException) {
                	Log.e(TAG, retryNumero + executionCount + " : Se activo Retry (ObjectStreamException)");
                	ejecutar_intento_reintento = true;
                } else if (exception instanceof ProtocolException) {
                	Log.e(TAG, retryNumero + executionCount + " : Se activo Retry (ProtocolException)" );
                	ejecutar_intento_reintento = true;
                } else if (exception instanceof SSLException) {
                	Log.e(TAG,retryNumero + executionCount + " : Se activo Retry (SSLException)");
                	ejecutar_intento_reintento = true;
                } else if (exception instanceof SyncFailedException) {
                	Log.e(TAG,retryNumero +  executionCount + " : Se activo Retry (SyncFailedException)");
                	ejecutar_intento_reintento = true;
                } else if (exception instanceof UTFDataFormatException) {
                	Log.e(TAG, retryNumero + executionCount + " : Se activo Retry (UTFDataFormatException)");
                	ejecutar_intento_reintento = true;
                } 
                // Any IOException not listed above, such as UnknownHostException, is not retried
                // and goes straight to the catch block.
                return ejecutar_intento_reintento;
                
            }
	 	};
	 	
	 	httpclient.setHttpRequestRetryHandler(retryHandler);
	 	// Keeps this client so getHttpClient returns the client from the latest call of this
	 	// method.
	 	setHttpClient(httpclient);

	 	try {
			 HttpResponse response;
			 response = httpclient.execute(httpget);
		  
			 stream = response.getEntity().getContent();
		  
			 return stream;
	 	} catch (IOException e) {
	 		Log.e(TAG, "***HTTPGET IOEXCEPTION | Message::"+ e.getMessage() + "\nCause::"+ e.getCause());
	 		
			  //limpiamos las conexiones activas para que al volver a llamar a retryRequest
			  //tengamos una nueva conexion limpia para intentar volver a hacer la descarga
			  	httpclient.getConnectionManager().closeExpiredConnections();
	 			
	 			// Without manual retries the caller gets null; with them, the result of
	 			// retryRequest is returned in place of the failed stream.
	 			if(habilitarReintentos){
	 				Log.v(TAG,"USAR Retry Manual | INICIADO");
	 				return retryRequest(urlData);
	 			} else {
		 			return stream;
	 			}
	 		
	 	} catch (NullPointerException e){
	 	  
	 		Log.e(TAG,"***HTTPGET NullPointerException | Message::"+ e.getMessage() + "\nCause::"+ e.getCause());
	 		Log.e(TAG,"HTTPGET URLDATA | URL: "+urlData);
	 		Log.v(TAG,"USAR Retry Manual | INICIADO");
	 	  
			  //limpiamos las conexiones activas para que al volver a llamar a retryRequest
			  //tengamos una nueva conexion limpia para intentar volver a hacer la descarga
				httpclient.getConnectionManager().closeExpiredConnections();
	 		  // Same choice as in the IOException branch: manual retry, or null when retries are
	 		  // disabled.
	 		  if(habilitarReintentos){
	 			  return retryRequest(urlData);
	 		  } else {
	 			  return stream;
	 		  }
	 	  
	 	} finally {

		  	// The finally runs after retryRequest has produced the return value, so the counter is
		  	// back at 0 for the next download.
		  	tope_retries_mc = 0;
		  	httpclient.getConnectionManager().closeExpiredConnections();
		  	
	 	}
    }

	public String executeHttpGetStringCompressed() {
    	// Empty string rather than null is what callers get on any caught failure.
    	String response = "";
    	try {
		    HttpParams params = new BasicHttpParams();

		    HttpConnectionParams.setConnectionTimeout(params, 5000);
		    HttpConnectionParams.setSoTimeout(params, 10000);
		    DefaultHttpClient httpclient = new DefaultHttpClient(params);
		    
	    	HttpUriRequest httpget = new HttpGet(urlData);
	    	httpclient.addRequestInterceptor(new HttpRequestInterceptor() {
			      public void process(HttpRequest request, HttpContext context) {
			        if (!request.containsHeader(acceptEncoding)) {
			          request.addHeader(acceptEncoding, "gzip");
			          Log.e(TAG, "HEADER Puesto | "+request.getFirstHeader(acceptEncoding));
			        }
			      }
			    });
			    
			    httpclient.addResponseInterceptor(new HttpResponseInterceptor() {
			      public void process(HttpResponse response, HttpContext context) {
			        InflatingEntity.inflarSiEsGzip(response);
			      }
			    });
			    
			    // BasicResponseHandler reads the whole body as text and throws
			    // HttpResponseException for status 300 or above, so an error page also ends in the
			    // IOException branch and returns "".
			    ResponseHandler<String> responseHandler = new BasicResponseHandler(); 
			    response = httpclient.execute(httpget, responseHandler);
		    
		    	return response;
	    }
	    catch (IOException e){
    		
            Log.e(TAG,"Message::"+ e.getMessage() + "\nCause::"+ e.getCause());
	    	
    		return response;
	    	
    	}
    	catch (NullPointerException e){
    		
            Log.e(TAG,"***HttPost Article NullPointerException | Message::"+e.getMessage() + "\nCause::"+ e.getCause());
	    	
    		return response;
	    	
    	}
	}

	public String executeHttpGetString() {
		// One 20 s value serves both the connect timeout and the read timeout.
		int timeout = 20000;
	    HttpParams params = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(params, timeout);
	    HttpConnectionParams.setSoTimeout(params, timeout);
	    DefaultHttpClient httpclient = new DefaultHttpClient(params);
	    
	    HttpGet httpget = null;
	    
	    try {
	    	// A malformed URI makes HttpGet throw IllegalArgumentException, which is logged here;
	    	// httpget then stays null.
	    	httpget = new HttpGet(urlData);
	    } catch (IllegalArgumentException iae){
	    	Log.e(TAG, "***HttpGetResponse::executeHttpGetString | "+iae.getMessage());
	    }
	    httpclient.addRequestInterceptor(new HttpRequestInterceptor() {
			  public void process(HttpRequest request, HttpContext context) {
			    if (!request.containsHeader(acceptCharset)) {
			      request.addHeader(acceptCharset, "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
			    }
			    if (!request.containsHeader(userAgent)) {
			          request.addHeader(userAgent, InfoGR.getUserAgent());
			        }
			  }
			});
	    
        HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {

            public boolean retryRequest(IOException exception,
                    int executionCount, HttpContext context) {
				
            	boolean ejecutar_intento_reintento = false; 
                
                // Same limit as above: with maxRetry 5, at most five attempts before giving up.
                if (executionCount >= maxRetry) {
                    // No mas de maxRetry solicitudes
                    
                	Log.e(TAG, "Se llego al limite de Retry | " +retryNumero + executionCount);
                    
                }
                
                else if (exception instanceof SocketTimeoutException) {
                    
                	Log.e(TAG,"Se activo Retry (SocketTimeoutException) | "+ retryNumero + executionCount);
		            ejecutar_intento_reintento = true;
                
                }
                
                else if (exception instanceof SocketException) {
                    
                	Log.e(TAG, "Se activo Retry (SocketException) | "+ retryNumero + executionCount);
		            ejecutar_intento_reintento = true;
                
                } else {
                	
                	// Only the two socket exception types are retried by this handler; everything
                	// else, including SSL and protocol errors, fails at once.
                	Log.e(TAG,"NO Se activo Retry (SocketException) | "+exception.toString());
		            ejecutar_intento_reintento = false;
                	
                }
                return ejecutar_intento_reintento;
                
            }
    	 };
        
    	 //Asignamos el HttpRequestRetryHandler al HttpClient
        httpclient.setHttpRequestRetryHandler(retryHandler);
		ResponseHandler<String> responseHandler = new BasicResponseHandler(); 
	    
	    try{
	    // The handler consumes the body before returning, so shutting down the connection manager
	    // in the finally block does not cut off the result.
	    String response = httpclient.execute(httpget, responseHandler); 
	    return response;

	    } catch (IOException e){
	    	
            // No return here: an IOException, including HttpResponseException for status 300 or
            // above, falls through to the null at the end.
            Log.e(TAG,"***executeHttpGetStringEXCEPTION | Message::"+ e.getMessage() + "\nCause::"+ e.getCause());
	    	
	    }
	    catch (NullPointerException e){
	    	
            Log.e(TAG,"***HttPost Article NullPointerException | Message::"+e.getMessage() + "\nCause::"+ e.getCause());
            return null;
	    	
	    } catch (IllegalStateException e) {

            Log.e(TAG,"***URL MALFORMADO | Message::"+e.getMessage() + "\nCause::"+ e.getCause());
            return null;

	    } finally {
	    	
		  	httpclient.getConnectionManager().closeExpiredConnections();
		  	// Releases every connection of this client; the other methods skip this step because
		  	// they hand an open stream to the caller.
		  	httpclient.getConnectionManager().shutdown();
		  	
	    }
	    return null;
	}
	
	
	/**
	 * Ejecuta un HTTPGET al URL indicado y retorna un InputStream con la
	 * informacion de lo solicitado, para las clases que usen  
	 * un HTTP GET no tan complicado como executeHttpGetInputStreamCompressed o executeHttpGetInputStream
	 * 
	 * @param urlDataSimple URL a descargar
	 * @param esConfig boolean que indica si se usa para descargar un articulo de config
	 * @return InputStream del request ejecutado, o null si fallo
	 */
	  public InputStream executeSimpleHttpGetInputStream(String urlDataSimple, boolean esConfig) {
		  
		  // Retrys que se van activar si se encuentra algun socket exception en la conexion
		  InputStream stream = null;
		  // Uses the urlDataSimple argument rather than the urlData field, so retryRequest can
		  // pass any URL in.
		  int timeout = 20000;
		  HttpParams params = new BasicHttpParams();
		  HttpConnectionParams.setConnectionTimeout(params, timeout);
		  HttpConnectionParams.setSoTimeout(params, timeout);
		  DefaultHttpClient httpclient = new DefaultHttpClient(params);
		  
		  HttpGet httpget = new HttpGet(urlDataSimple);
		  
		  
		  HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
		    	
	            public boolean retryRequest(IOException exception,
	                    int executionCount, HttpContext context) {
					
	            	boolean ejecutar_intento_reintento = false; 
	                
	                // Uses > rather than >=, so with maxRetry 5 retries happen after failures 1 to
	                // 5, allowing up to six attempts.
	                if (executionCount > maxRetry) {
	                    // No mas de maxRetry solicitudes
	                	
	                	Log.e(TAG, "Se llego al limite de Retry | " +retryNumero + executionCount);
	                	Log.e(TAG, "limite de Retry : "+ maxRetry);
	                    
	                }
	                
	                else if (exception instanceof SocketTimeoutException) {
	                    
	                	Log.e(TAG,"Se activo Retry (SocketTimeoutException) | "+ retryNumero + executionCount);
			            
	                	ejecutar_intento_reintento = true;
	                
	                }
	                
	                else if (exception instanceof SocketException) {
	                    
	                	Log.e(TAG, "Se activo Retry (SocketException) | "+ retryNumero + executionCount);

	                	ejecutar_intento_reintento = true;
	                
	                } 
	                else if (exception instanceof ObjectStreamException) {
	                	Log.e(TAG, "Se activo Retry (ObjectStreamException) | " +retryNumero + executionCount);
	                	ejecutar_intento_reintento = true;
	                } else if (exception instanceof ProtocolException) {
	                	Log.e(TAG, "Se activo Retry (ProtocolException) | " +retryNumero + executionCount);
	                	ejecutar_intento_reintento = true;
	                } else if (exception instanceof SSLException) {
	                	Log.e(TAG,"Se activo Retry (SSLException) | " +retryNumero + executionCount);
	                	ejecutar_intento_reintento = true;
	                } else if (exception instanceof SyncFailedException) {
	                	Log.e(TAG,"Se activo Retry (SyncFailedException) | " +retryNumero + executionCount);
	                	ejecutar_intento_reintento = true;
	                } else if (exception instanceof UTFDataFormatException) {
	                	Log.e(TAG,"Se activo Retry (UTFDataFormatException) | " +retryNumero + executionCount);
	                	ejecutar_intento_reintento = true;
	                }else {
	                	
	                	ejecutar_intento_reintento = false; 
	                	// Logs the exact exception so that errors this handler does not retry can
	                	// be told apart in the log.
	                	Log.e(TAG,"NO Se activo Retry (HTTPGET) | "+exception.toString());
	                }
	                
	                return ejecutar_intento_reintento;
	                
	            }
		  };
		  
		  //Asignamos el HttpRequestRetryHandler al HttpClient
		  httpclient.setHttpRequestRetryHandler(retryHandler);
		  
		  
		  try {
			  HttpResponse response = null;
			  response = httpclient.execute(httpget);
			  // Like the other stream methods, the caller owns the returned stream and its
			  // connection.
			  stream = response.getEntity().getContent();
			  return stream;
			  
			  
		  } catch (IOException e) {
	    		
			  Log.e(TAG,"***HTTPGET IOEXCEPTION | Message::"+ e.getMessage() + "\nCause::"+ e.getCause());
	    	  
			  return stream;
	  	   
		  } catch (NullPointerException e){
			  
	  		Log.e(TAG,"***HTTPGET NullPointerException | Message::"+ e.getMessage() + "\nCause::"+ e.getCause());
	  		Log.e(TAG,"HTTPGET URLDATA | URL: "+urlData);
	  		return stream;
	  	  
	  	  } finally {
			  
			// Reiniciar tope para nuevas descargas con retry 
			tope_retries_mc = 0;
			
			// Se cierran las conexiones expiradas del connection manager
			httpclient.getConnectionManager().closeExpiredConnections();
			    	
		  }
	  }
	
	/**
	 * Same client setup and retry policy as executeSimpleHttpGetInputStream, but it leaves
	 * tope_retries_mc untouched and reaches its single return after the finally block on failure.
	 */
	public InputStream executeImageRequest(String urlDataSimple) {
		  
		  // Retrys que se van activar si se encuentra algun socket exception en la conexion
		  InputStream stream = null;
		  int timeout = 20000;
		  HttpParams params = new BasicHttpParams();
		  HttpConnectionParams.setConnectionTimeout(params, timeout);
		  HttpConnectionParams.setSoTimeout(params, timeout);
		  DefaultHttpClient httpclient = new DefaultHttpClient(params);
		  
		  HttpGet httpget = new HttpGet(urlDataSimple);
		  
		  
		  HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {
		    	
	            public boolean retryRequest(IOException exception,
	                    int executionCount, HttpContext context) {
					
	            	boolean ejecutar_intento_reintento = false; 
	                
	                // Uses >= like executeHttpGetInputStream, so with maxRetry 5 there are at most
	                // five attempts.
	                if (executionCount >= maxRetry) {
	                    // No mas de maxRetry solicitudes
	                	
	                	Log.e(TAG, "Se llego al limite de Retry | " +retryNumero + executionCount);
	                    
	                }
	                
	                else if (exception instanceof SocketTimeoutException) {
	                    
	                	Log.e(TAG,"Se activo Retry (SocketTimeoutException) | "+ retryNumero + executionCount);
			            
	                	ejecutar_intento_reintento = true;
	                
	                }
	                
	                else if (exception instanceof SocketException) {
	                    
	                	Log.e(TAG, "Se activo Retry (SocketException) | "+ retryNumero + executionCount);

	                	ejecutar_intento_reintento = true;
	                
	                } else if (exception instanceof ObjectStreamException) {
	                	Log.e(TAG, "Se activo Retry (ObjectStreamException) | " +retryNumero + executionCount);
	                	ejecutar_intento_reintento = true;
	                } else if (exception instanceof ProtocolException) {
	                	Log.e(TAG, "Se activo Retry (ProtocolException) | " +retryNumero + executionCount);
	                	ejecutar_intento_reintento = true;
	                } else if (exception instanceof SSLException) {
	                	Log.e(TAG,"Se activo Retry (SSLException) | " +retryNumero + executionCount);
	                	ejecutar_intento_reintento = true;
	                } else if (exception instanceof SyncFailedException) {
	                	Log.e(TAG,"Se activo Retry (SyncFailedException) | " +retryNumero + executionCount);
	                	ejecutar_intento_reintento = true;
	                } else if (exception instanceof UTFDataFormatException) {
	                	Log.e(TAG,"Se activo Retry (UTFDataFormatException) | " +retryNumero + executionCount);
	                	ejecutar_intento_reintento = true;
	                }else {
	                	
	                	ejecutar_intento_reintento = false; 
	                	Log.e(TAG,"NO Se activo Retry (HTTPGET) | "+exception.toString());
	                }
	                
	                return ejecutar_intento_reintento;
	                
	            }
		  };
		  
		  //Asignamos el HttpRequestRetryHandler al HttpClient
		  httpclient.setHttpRequestRetryHandler(retryHandler);
		  
		  
		  try {
			  HttpResponse response = null;
			  response = httpclient.execute(httpget);
			  stream = response.getEntity().getContent();
			  return stream;
			  
		  } catch (IOException e) {
	    		
			  Log.e(TAG,"IMAGE DOWNLOAD FAILURE IOEXCEPTION | Message::"+ e.getMessage() + "\nCause::"+ e.getCause());
	    	  
	  	   
		  } catch (NullPointerException e){
			  
	  		Log.e(TAG,"IMAGE DOWNLOAD FAILURE NullPointerException | Message::"+ e.getMessage() + "\nCause::"+ e.getCause());
	  		Log.e(TAG,"HTTPGET URLDATA | URL: "+urlData);
	  		
	  	  } finally {
			  
			// Se cierran las conexiones expiradas del connection manager
			httpclient.getConnectionManager().closeExpiredConnections();
			    	
		  }
		  // Still null when either catch block ran, because stream is assigned only after execute
		  // and getContent succeed.
		  return stream;
	  }
	  
	    // Retry manual: reintenta la descarga hasta un numero maximo de intentos
	    // establecido por un tope; al alcanzarlo se usa openHttpConnection directamente
	    private InputStream retryRequest(String url){
	    	// Entry point of the manual retry, reached only from executeHttpGetInputStream when
	    	// habilitarReintentos is true.
	    	InputStream stream;
	    	
	    	Log.e(TAG, "DESCARGA CON BUG!!! IOE/NPE | EJECUTAR RETRY....");

		  // While the counter is below maxRetry, one more attempt is made through
		  // executeSimpleHttpGetInputStream and the counter goes up by one.
		  if(tope_retries_mc < maxRetry){
			  // Si el numero de retries no ha excedido el maximo 
			  // se vuelve a descargar con executeSimpleHttpGetInputStream
			  tope_retries_mc ++;
			  // Blocks the calling thread for 4.5 s before retrying, giving the network time to
			  // recover.
			  SystemClock.sleep(4500);
			  // Passes false for esConfig; the download runs with that method's own retry handler.
			  stream = executeSimpleHttpGetInputStream(url, false);

		  } 
		  else{
			  Log.e(TAG, "CANCELAR RETRY IOE/NPE | CANCELADO: NUMERO MAXIMO DE RETRIES ALCANZADO");
			  SystemClock.sleep(4500);
			 
			  // Si el numero de retries ha excedido el maximo 
			  // se ejecuta directamente el openHttpConnection
			  HttpConnection httpconn = new HttpConnection();
			  stream = null;
			  try {
				  Log.v(TAG,"USAR OPENCONNECTION | INICIADO");
				  stream = httpconn.openHttpConnection(url);
			  } catch (IOException ioe){
				  // An IOException from openHttpConnection ends the chain with null.
				  return stream;
			  }
			
		  }
		  return stream;
	  }
	  
	/*
	 * Cambiamos el cliente HTTP de la clase al pasado por parametro
	 */
  public void setHttpClient(HttpClient clienteRegresar){
	  
	  // Only executeHttpGetInputStream calls this; the other methods do not store their clients.
	  clienteMovil = clienteRegresar;
	  
  }
 
  public HttpClient getHttpClient(){
	  return clienteMovil;
  }
  
	/**
	 * Last client stored by setHttpClient; null until executeHttpGetInputStream has run.
	 */
	private HttpClient clienteMovil;
    
    /**
     * Gzip decoder for a response entity; the interceptors wrap only responses whose
     * Content-Encoding is gzip, so a plain body is read as it is.
     */
    private static class InflatingEntity extends HttpEntityWrapper  {

        /**
         * Keeps the original entity as wrappedEntity, whose raw compressed stream getContent
         * decodes.
         */
        public InflatingEntity(HttpEntity wrapped) {
          super(wrapped);
        }

        /** Wraps the response's entity when its Content-Encoding is gzip, and leaves it otherwise. */
        static void inflarSiEsGzip(HttpResponse response) {
          // Only the first Content-Encoding header is checked, and any letter case of "gzip"
          // counts.
          Header encoding = response.getFirstHeader("Content-Encoding");
          if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip"))
            response.setEntity(new InflatingEntity(response.getEntity()));
        }
                
        @Override
        public InputStream getContent() throws IOException {
          // Builds a new GZIPInputStream on each call; its constructor reads the gzip header, so a
          // body that is not gzip throws IOException here.
          return new GZIPInputStream(wrappedEntity.getContent());
        }

        @Override
        public long getContentLength() {
          // -1 means unknown length, because the server's Content-Length gives the compressed
          // size, not the size after inflating.
          return -1;
        }
      }


	/**
	 * Reads a URL line by line with URLConnection and 20 s timeouts, and returns the text in a
	 * StringBuilder. When getTokens is true, the first line is saved to preferences instead of
	 * being returned. tipoDocumento is used only in log messages.
	 */
	public StringBuilder executeInputStreamBuffer(String url,Context ctx,boolean getTokens,String tipoDocumento) {
		
		URL mUrl;
		Context mContext = ctx;
        StringBuilder out = new StringBuilder("");
        BufferedReader in = null;
        try {
        	mUrl = new URL(url);
        	URLConnection conn;
        	conn = mUrl.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        	  // The first line is consumed here, so it is saved under "Tokens" in the "Html"
        	  // preferences and left out of the returned text.
        	  if(getTokens){
              	try{
            			SharedPreferences settings =  mContext.getSharedPreferences("Html",Context.MODE_PRIVATE);
      	        		SharedPreferences.Editor editor = settings.edit();
    	        		editor.putString("Tokens", in.readLine());
    	        		// commit writes synchronously, so the tokens are stored before the body is
    	        		// read.
    	        		editor.commit();
            	}catch(Exception ex){
            		Log.e(TAG, "***Error escribir los tokens de html | setHtmlTemplateTokens()  ::"+ex.getMessage());
            	}
              }
			String line = "";
			// readLine drops the line breaks, so the lines "a" and "b" come back as "ab".
			while( (line=in.readLine())!=null ){
				out.append(line);
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "html2String(String url) | MalformedURLException "+tipoDocumento+e);
		} catch (IOException e) {
			Log.e(TAG, "html2String(String url) | IOException "+tipoDocumento+e);
		} finally {
			// in is still null if the URL or the connection failed before the reader was built, so
			// only an opened reader is closed.
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG,"html2String(String url) | al cerrar reader IOException "+e);
				}
			}
		}
        // Never null: an empty or partly filled builder is what callers get after a failure.
        return out;
	}
}
