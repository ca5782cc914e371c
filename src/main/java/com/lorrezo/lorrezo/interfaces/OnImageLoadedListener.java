package com.lorrezo.lorrezo.interfaces;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Interfaz para notificar que una implementacion de Glide
 * o carga de imagenes ha terminado exitosamente
 */
public interface OnImageLoadedListener {
    /**
     * The three overloads report a finished image load with different details: the view, its size,
     * or the decoded bitmap with its id and MIME type.
     */
    void onImageLoaded(View v);
    void onImageLoaded(View mView, int width, int height);
    void onImageLoaded(int id, Bitmap bitmap, String mime);
}
