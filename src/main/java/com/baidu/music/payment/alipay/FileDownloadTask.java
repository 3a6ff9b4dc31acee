/*
 * Downloads a URL into a file at savePath by appending to it, as a Runnable meant for a worker
 * thread. When the downloader's showProgress() is true, the caller sets fileStart and fileEnd
 * before run, and each request asks for the byte range from fileStart to fileEnd. fileStart then
 * advances by every chunk written, so a retried request resumes where the last one stopped. The
 * volatile stop flag ends the work from either side: run sets it on completion or error, and
 * another thread may call stop(). After each chunk the downloader's writeTempFile() is called.
 */
package com.baidu.music.payment.alipay;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.ApacheHttpClientInstrumentation;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@Instrumented
final class FileDownloadTask implements Runnable {

    private String fileUrl = null;

    private String savePath = null;

    private FileDownloader downloader;

    private long fileEnd;

    private long fileStart;

    private volatile boolean stop = false;

    public FileDownloadTask (String url, String path, FileDownloader aDownloader) {
        this.fileUrl = url;
        this.savePath = path;
        this.downloader = aDownloader;
    }

    @Override
    public void run() {
        // In progress mode, a range with no end or one already reached means there is nothing to
        // fetch: fileStart 500 with fileEnd 500 returns at once without opening the file.
        if ( downloader.showProgress() && ( fileEnd <= 0 ||  fileStart >= fileEnd ) ) {
            stop = true;
            return;
        }
        // The writer appends, so bytes from an earlier run stay in place and new ones follow them.
        TempFileWriter fWriter = new TempFileWriter();
        HttpClient httpClient = new DefaultHttpClient();
        // Each pass issues one request; the loop repeats only when a pass ends without stop set,
        // such as an IOException after a response arrived.
        while ( !stop ) {
            HttpResponse response = null;
            InputStream is = null;
            int responseCode = 0;
            try {
                HttpGet request = new HttpGet( fileUrl );
                if ( downloader.showProgress() ) {
                    // HTTP range ends are inclusive; fileStart 200 with fileEnd 999 gives the
                    // header bytes=200-999.
                    request.addHeader("Range", "bytes=" + fileStart + "-" +
                            fileEnd);
                }
                response = ApacheHttpClientInstrumentation.execute(httpClient, request);
                responseCode = response.getStatusLine().getStatusCode();
                // only 2xx responses are read, anything else stops the download
                switch (responseCode) {
                    case HttpStatus.SC_OK: // 200
                        // a full body sent for a later range would not line up with the saved bytes
                        if ( downloader.showProgress() && fileStart > 0 ) {
                            stop = true;
                            break;
                        }
                    // A 200 that did not stop falls through here and is read like the other 2xx
                    // codes.
                    case HttpStatus.SC_CREATED: // 201
                    case HttpStatus.SC_ACCEPTED: // 202
                    case HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION: // 203
                    case HttpStatus.SC_NO_CONTENT: // 204
                    case HttpStatus.SC_RESET_CONTENT: // 205
                    case HttpStatus.SC_PARTIAL_CONTENT: // 206
                    case HttpStatus.SC_MULTI_STATUS: // 207
                        is = response.getEntity().getContent();
                        break;
                    default:
                        stop = true;
                }
                if ( stop )
                    break;
            } catch (IOException e) {
                // with no response (host unreachable, network down) the task stops, as a read
                // timeout without one does; after a response the request is retried on the next
                // pass of the loop
                e.printStackTrace();
                if ( responseCode == 0 ) {
                    stop = true;
                }
            } catch (Exception e) {
                // Any other failure ends the download.
                stop = true;
                break;
            }
            if ( is != null ) {
                try {
                    byte[] buffer = new byte[ 1024 ];
                    int nBytesRead;
                    while (true) {
                        // read returns -1 at end of stream and may fill fewer than 1024 bytes on
                        // any call.
                        nBytesRead = is.read(buffer, 0, buffer.length);
                        if (nBytesRead != -1) {
                            // fileStart counts the bytes written, so it is the start of the next
                            // range if the request is retried.
                            fileStart += fWriter.writeBytes(buffer, 0, nBytesRead);
                            downloader.writeTempFile();
                        }
                        boolean downloadFinished;
                        if ( downloader.showProgress() ) {
                            // With fileEnd 1000, fileStart reaching 1000 ends the read even if the
                            // stream has more data.
                            downloadFinished = fileStart >= fileEnd;
                        } else {
                            // Without progress mode, only end of stream or an outside stop ends
                            // the read.
                            downloadFinished = false;
                        }
                        boolean _normalDone = nBytesRead <= -1 || stop || downloadFinished;
                        if ( _normalDone ) {
                            stop = true;
                            break;
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // in progress mode a read timeout after a response leaves stop unset, so the download resumes from fileStart
                    if ( responseCode == 0 || !downloader.showProgress() ) {
                        stop = true;
                    }
                } catch (IOException e) {
                    stop = true;
                } catch (Exception e) {
                    stop = true;
                } finally {
                    try {
                        // Closing the stream in every outcome releases the response before the
                        // same client sends the next request.
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // The file and the client's connections are closed once, after the loop has ended for any
        // reason.
        fWriter.close();
        httpClient.getConnectionManager().shutdown();
    }

    /**
     * Wraps the append-mode output stream; writeBytes returns count so the caller can add it to
     * fileStart.
     */
    final class TempFileWriter {

        private FileOutputStream outStream ;

        public TempFileWriter () {
            try {
                outStream = new FileOutputStream( savePath, true );
            } catch (FileNotFoundException exception) {
                exception.printStackTrace();
            }
        }

        synchronized public int writeBytes( byte[] buffer, int start, int count ) throws IOException {
            outStream.write( buffer, start, count );
            return count;
        }

        public void close () {
            try {
                outStream.close();
            } catch ( Exception e ) {
            }
        }
        
    }

    public final long getFileStart() {
        return fileStart;
    }

    public final void setFileStart(long fileStart) {
        this.fileStart = fileStart;
    }

    public final long getFileEnd() {
        return fileEnd;
    }

    public final void setFileEnd(long fileEnd) {
        this.fileEnd = fileEnd;
    }

    public final boolean isStop() {
        return stop;
    }

    /**
     * The flag is checked between requests and after each read, so an active download ends once
     * the current read returns.
     */
    public final void stop () {
        stop = true;
    }

}
