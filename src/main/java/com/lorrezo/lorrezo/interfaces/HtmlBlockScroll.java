package com.lorrezo.lorrezo.interfaces;

/**
 * Define métodos para realizar un scroll a los bloques de texto html
 */
public interface HtmlBlockScroll {
    /**
     * idScroll is the direccion value passed unchanged from JavaScriptInterface.performScroll.
     */
    void performScroll(int idScroll);
}
