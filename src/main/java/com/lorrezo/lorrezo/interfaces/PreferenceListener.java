/*
 * Receives the actions that JavaScriptInterface forwards on its handler thread: comments, night
 * mode, font and page size, sharing, gallery, related article, video, links, ads, bar hiding and
 * logging. JavaScriptInterface has no method that calls openAudioArt.
 */
package com.lorrezo.lorrezo.interfaces;

public interface PreferenceListener {
    public void openComments(int idArt, int producto, int tipoElemento);
    public void activateNightMode(int activar);
    public void changeDefaultFontSize(int size);
    public void openShareDialog(String message);
    public void openImageGallery(int idArt);
    public void openArticuloRelacionado(String urlArt);
    public void escondeBarras();
    public void quitarBarras();
    public void htmlResize(int newSize);
    public void openVideo(String videoId);
    public void openUrl(String url);
    public void openAnuncio(String url);
    public void logger(String msj);



    public void openAudioArt();
}
