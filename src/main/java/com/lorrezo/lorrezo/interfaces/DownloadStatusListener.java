/*
 * Callback reporting whether a download succeeded, together with an integer status id.
 */
package com.lorrezo.lorrezo.interfaces;

public interface DownloadStatusListener {
    public void downloadSuccess(boolean success, int idStatus);
}
