/*
 * Relays calls that come from page JavaScript to Java listeners, running each one on the thread
 * that created the instance. Every public method captures its arguments and posts a Runnable to
 * myHandler. That Runnable forwards the call to the matching PreferenceListener method, except
 * performScroll, which goes to the HtmlBlockScroll listener. Both listeners are set through their
 * setters and are read when the Runnable runs, not when the call is made. A call that runs while
 * the target listener is null is dropped without error.
 */
package com.lorrezo.lorrezo.interfaces;

import android.os.Handler;

/**
 * Clase que actua como intermediaria entre las APIs nativas de JavaScript
 * y de Java / Android
 */
public class JavaScriptInterface {

    /**
     * Receives every forwarded call except performScroll; it is null until setPreferenceListener
     * is called, and until then those calls do nothing.
     */
    private PreferenceListener mPreferenceListener;
    /**
     * Only target of performScroll; while it is null, performScroll is a no-op.
     */
    private HtmlBlockScroll mScrollBloker;

    //Handler del hilo en que se crea la instancia
    private Handler myHandler = new Handler();

    /**
     * Agrega un listener para recibir métodos de acuerdo a preferencias de usuario
     * @param preferenceListener
     */
    public void setPreferenceListener(PreferenceListener preferenceListener) {
        // Replaces any earlier listener; Runnables already queued but not yet run will use this
        // new one.
        this.mPreferenceListener = preferenceListener;
    }

    /**
     * Agrega un listener para el lock y unlock de un scroll de secciones
     * de texto interiores
     * @param listener
     */
    public void setHtmlBlockScroll(HtmlBlockScroll listener){
        this.mScrollBloker = listener;
    }

    /**
     * Arguments are final so the anonymous Runnable can capture them; the three ids pass through
     * unchanged.
     */
    public void openComments(final int idArt, final int producto, final int tipoElemento) {

        // Posting instead of calling directly means the listener runs later on the handler's
        // thread, so this method returns before the listener is invoked.
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                // Checked inside run, so a listener cleared after posting is not called.
                if(mPreferenceListener != null) {
                    mPreferenceListener.openComments(idArt, producto, tipoElemento);
                }
            }
        });
    }

    public void activateNightMode(final int activar) {
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                if(mPreferenceListener != null) {
                    mPreferenceListener.activateNightMode(activar);
                }
            }
        });

    }

    public void changeDefaultFontSize(final int size) {
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                if(mPreferenceListener != null) {
                    mPreferenceListener.changeDefaultFontSize(size);
                }
            }
        });
    }

    /**
     * Unlike the other methods, this targets mScrollBloker and passes the direction value straight
     * to HtmlBlockScroll.performScroll.
     */
    public void performScroll(final int direccion) {
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                if(mScrollBloker != null) {
                    mScrollBloker.performScroll(direccion);
                }
            }
        });
    }

    public void openShareDialog(final String message) {
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                if(mPreferenceListener != null) {
                    mPreferenceListener.openShareDialog(message);
                }
            }
        });
    }

    /**
     * Overloaded with the no-argument openImageGallery below; both end in
     * PreferenceListener.openImageGallery(int).
     */
    public void openImageGallery(final int idArt) {
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                if(mPreferenceListener != null) {
                    mPreferenceListener.openImageGallery(idArt);
                }
            }
        });
    }

    public void openArticuloRelacionado(final String urlArt){
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                if(mPreferenceListener != null) {
                    mPreferenceListener.openArticuloRelacionado(urlArt);
                }
            }
        });
    }


    public void escondeBarras() {
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                if(mPreferenceListener != null) {
                    mPreferenceListener.escondeBarras();
                }
            }
        });

    }

    public void quitarBarras() {
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                if(mPreferenceListener != null) {
                    mPreferenceListener.quitarBarras();
                }
            }
        });

    }

    public void htmlResize(final int newSize) {
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                if(mPreferenceListener != null) {
                    mPreferenceListener.htmlResize(newSize);
                }
            }
        });
    }


    public void openVideo(final String videoId) {
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                if(mPreferenceListener != null) {
                    mPreferenceListener.openVideo(videoId);
                }
            }
        });
    }

    /**
     * Gallery request without an article id.
     */
    public void openImageGallery() {
        myHandler.post(new Runnable() {

            @Override
            public void run() {

                if(mPreferenceListener != null) {
                    // Passes 0 as the article id, so the listener cannot tell this call apart from
                    // openImageGallery(0).
                    mPreferenceListener.openImageGallery(0);
                }
            }
        });
    }

    public void openUrl(final String urlString) {
        myHandler.post(new Runnable() {
           @Override
            public void run() {
               if(mPreferenceListener != null){
                   mPreferenceListener.openUrl(urlString);
               }
           }
        });
    }

    public void openAnuncio(final String urlString) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mPreferenceListener != null){
                    mPreferenceListener.openAnuncio(urlString);
                }
            }
        });
    }

    /**
     * Log messages also go through the handler, so they reach the listener in the same order as
     * the other calls posted from this instance.
     */
    public void logger(final String msj) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mPreferenceListener != null){
                    mPreferenceListener.logger(msj);
                }
            }
        });
    }
}
