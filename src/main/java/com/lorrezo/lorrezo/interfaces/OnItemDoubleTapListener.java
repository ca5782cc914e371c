package com.lorrezo.lorrezo.interfaces;

import android.view.View;

/**
 * Interfaz para notificar que el usuario ha hecho un DobleTap sobre un item.
 */
public interface OnItemDoubleTapListener {

    /**
     * Método que se llama cuando el usuario ha hecho un doble tap sobre un elemento
     * @param v Vista View sobre la que se hizo el doble tap
     * @param position Posición del elemento
     */
    void onDoubleTap(View v, int position);
}
