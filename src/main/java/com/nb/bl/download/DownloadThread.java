/*
 * Copies one block of a download into the target file on its own thread. In mode 1 it opens its
 * own connection with a Range header for the rest of its block; in other modes it reads the
 * connection Downloader already opened and writes from the start of the file. Each chunk updates
 * the Downloader's byte count, and block progress is saved at most every 800 ms. A failure sets
 * the count to -1 for Downloader's polling loop to notice.
 */
package com.nb.bl.download;

import com.nb.bl.constants.StringConstants;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadThread extends Thread {
    /**
     * Blocks are numbered from 1.
     */
    private int blockIndex = -1;
    private URL url;
    private File file;
    private int blockSize;
    /**
     * Bytes of this block already written, seeded from saved progress.
     */
    private int downloaded;
    private boolean finished = Boolean.FALSE;
    private Downloader downloader;
    private HttpURLConnection connection;
    private int mode;

    public static Map progressByUrl = new HashMap();
    public static Map totalLengths = new HashMap();

    public DownloadThread(Downloader downloader, URL url, File file, int bs, int dl, int bi, HttpURLConnection conn,
            int mo) {
        this.url = url;
        this.file = file;
        this.blockSize = bs;
        this.downloader = downloader;
        this.blockIndex = bi;
        this.downloaded = dl;
        this.connection = conn;
        this.mode = mo;
    }

    public boolean isFinished() {
        return finished;
    }

    public long getDownloaded() {
        return downloaded;
    }

    @Override
    public void run() {
        int startPos = 0;
        // A full block reads nothing and stays unfinished.
        if (downloaded < blockSize) {
            try {
                InputStream inputStream = null;

                // mode 1 requests its own byte range, any other mode reads the shared connection
                if (mode == 1) {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod(StringConstants.getMethod);

                    connection.setRequestProperty(StringConstants.acceptHeader,
                            StringConstants.anyType);

                    connection.setRequestProperty(StringConstants.languageHeader,
                            StringConstants.chineseLanguage);

                    connection.setRequestProperty(StringConstants.refererHeader,
                            url.toString());

                    connection.setRequestProperty(StringConstants.charsetHeader,
                            StringConstants.utf8);

                    // Example: blockSize 1000, blockIndex 2 and downloaded 300 give startPos 1300
                    // and endPos 1999, so Range asks for bytes=1300-1999.
                    startPos = this.blockSize * (blockIndex - 1) + downloaded;
                    int endPos = this.blockSize * blockIndex - 1;

                    connection.setRequestProperty(StringConstants.rangeHeader,
                            StringConstants.byteUnit + "=" + startPos
                                    + "-" + endPos);

                    connection.setRequestProperty(StringConstants.userAgentHeader,
                            StringConstants.userAgent);

                    connection.setRequestProperty(StringConstants.connectionHeader,
                            StringConstants.keepAlive);

                    inputStream = connection.getInputStream();

                } else {
                    // startPos stays 0 here, matching a response body that starts at byte 0.
                    inputStream = connection.getInputStream();
                }

                byte[] buffer = new byte[15360];
                int offset = 0;

                RandomAccessFile saveFile = new RandomAccessFile(file,
                    StringConstants.fileMode);

                // Seeking to the block's absolute offset lets blocks share one file.
                saveFile.seek(startPos);
                long progressTime = 0;
                
                while (!downloader.isComplete()
                        && (offset = inputStream.read(buffer, 0,
                                15360)) != -1) {
                    saveFile.write(buffer, 0, offset);
                    this.downloaded = this.downloaded + offset;
                    long currentTime = System.currentTimeMillis();

                    // progressTime starts at 0, so the first chunk always saves progress.
                    if (currentTime - progressTime > 800L) {
                        downloader.updateBlockProgress(blockIndex, downloaded);
                        progressTime = currentTime;

                    }
                    // Passes this block's own count as the downloader's total.
                    downloader.setDownloadedBytes(this.downloaded);
                }
                saveFile.close();
                inputStream.close();
                // Also set when the loop stops because the downloader reports complete.
                finished = Boolean.TRUE;

            } catch (Exception e) {
                // Downloader reads -1 through getDownloaded and restarts the block.
                this.downloaded = -1;
            }
        }
    }
}
