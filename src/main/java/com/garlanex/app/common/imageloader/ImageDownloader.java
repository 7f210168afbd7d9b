/*
 * Fetches an image URI for Picasso through a file cache. The MD5 of the URI string names a file in
 * the cache directory. If that file exists it is returned at once as a disk hit. Otherwise the
 * body of an HTTP request is written into the file under a file lock and then read back as a
 * network result. Calls for the same URI are serialized, so within the process one thread at a
 * time downloads a given image.
 */
package com.garlanex.app.common.imageloader;

import android.net.Uri;

import com.garlanex.app.util.file.IOUtils;
import com.garlanex.app.util.http.WebUtil;
import com.garlanex.app.util.crypto.HashUtils;

import it.sephiroth.android.library.picasso.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * 图片下载器
 */
public class ImageDownloader implements Downloader {
	
	private File mCacheDir;
	private long mCacheSize;
	
	public ImageDownloader(File cacheDir, long cacheSize) {
		this.mCacheDir = cacheDir;
		this.mCacheSize = cacheSize;
	}

	@Override
	public Response load(Uri uri, int networkPolicy) throws IOException {
		if(uri == null) return null;
		// Interning the MD5 string gives every call for the same URI the same lock object, while
		// calls for different URIs do not block each other.
		synchronized (HashUtils.md5(uri.toString()).intern()) {
			String url = uri.toString();
	        String key = HashUtils.md5(url);
	        File cachedFile = new File(mCacheDir, key);
	        if(cachedFile.exists()) {
	        	FileInputStream inputStream = new FileInputStream(cachedFile);
	        	Response response = new Response(inputStream, true, cachedFile.length());
	        	return response;
	        }
	        final HttpURLConnection httpURLConnection = WebUtil.getHttpURLConnection(new URL(url));
        
	        final int responseCode = httpURLConnection.getResponseCode();
			// Any status of 300 or above, redirects included, ends the call with a
			// ResponseException carrying the status code.
			if (responseCode >= 300) {
				httpURLConnection.disconnect();
				throw new ResponseException(responseCode + " " + httpURLConnection.getResponseMessage(), networkPolicy, responseCode);
			}
	        final InputStream inputStream = httpURLConnection.getInputStream();
	        FileOutputStream outputStream = new FileOutputStream(cachedFile);
	        FileChannel channel = outputStream.getChannel();
	        FileLock fileLock = null;
	        try {
	        	// lock() throws OverlappingFileLockException when this JVM already holds a lock on
	        	// the file. That case waits one second and calls load again, which either finds
	        	// the finished file or tries again.
	        	fileLock = channel.lock();
	            IOUtils.writeStream(inputStream, outputStream);
	        } catch (OverlappingFileLockException ex){
	        	// 另一处正在写同一缓存文件，稍后重新下载
	        	try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					throw new ResponseException(e.getMessage(), networkPolicy, responseCode);
				}
	        	Response response = load(uri, networkPolicy);
	        	return response;
	        } catch (Throwable e) {
	        	// A failed copy deletes the partial file, so a later call does not treat it as a
	        	// finished cache hit.
	        	cachedFile.delete();
				throw new ResponseException(e.getMessage(), networkPolicy, responseCode);
			} finally {
				if(fileLock != null) {
					try {
						fileLock.release();
					} catch (IOException e) {
					}
				}
				channel.close();
			}
	        FileInputStream stream = new FileInputStream(cachedFile);
	        Response response = new Response(stream, false, cachedFile.length());
	        return response;
		}
	}

	@Override
	public void shutdown() {
	}
	
}
