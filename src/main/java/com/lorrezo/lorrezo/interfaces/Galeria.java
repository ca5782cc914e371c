package com.lorrezo.lorrezo.interfaces;

import java.util.List;

/**
 * Interfaz que define métodos para obtener un listado de rutas de acceso a las
 * fotos de una galeria.
 */
public interface Galeria {
    /**
     * Returns access paths for full-size photos; footers and thumbnails come from their own lists.
     */
    public List<String> getPhotoUrls();
    public List<String> getFooters();
    public List<String> getThumbnailUrls();
}
