package com.tallevel.grdroid.imagenes;

/**
 * Thumbnail object filled by {@link ImageDownloader#run()}. {@link #dim} is set
 * as true when thumbnail could not be found in local storage nor in the URL returned by 
 * {@link #getThumbnailUrl()}
 */
public class Thumbnail {
	/**
	 * false until ImageDownloader sets it; cache hits leave it unchanged.
	 */
	private boolean dim;
	/**
	 * Null until set; ImageDownloader always stores a non-null array, possibly empty.
	 */
	private byte[] thumbnailBytes;
	private String thumbnailUrl;
	
	
	/**
	 * True if the image could not be retrieved by local storage nor from the URL, false otherwise
	 */
	public boolean isDim() {
		return dim;
	}
	public void setDim(boolean dim) {
		this.dim = dim;
	}
	public byte[] getThumbnailBytes() {
		return thumbnailBytes;
	}
	public void setThumbnailBytes(byte[] thumbnailBytes) {
		this.thumbnailBytes = thumbnailBytes;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

}
