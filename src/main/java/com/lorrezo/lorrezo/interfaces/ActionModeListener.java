package com.lorrezo.lorrezo.interfaces;

/**
 * Interfaz que define un listener para la respuesta a la creación de un
 * ActionMode en una Activity
 */
public interface ActionModeListener {
    /**
     * Receives the result code of creating an ActionMode; the caller defines what each code means.
     */
    public void actionModeResponse(int response);
}
