/*
 * Runs one download from the first request through completion, retry or queue handoff. The
 * constructor opens a GET connection and, on HTTP 200, records the content length, picks the
 * target file, loads saved block progress and derives the block size. download then starts a
 * DownloadThread for each unfinished block and saves the task. It polls every second, restarting
 * failed blocks and reporting progress, and calls finishDownload when the byte count equals the
 * total. finishDownload renames and validates the file, then either launches the install intent
 * and starts the next queued download or retries through handleFailure.
 */
package com.nb.bl.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nb.notify.NotifyUtil;
import com.nb.bl.constants.AppInitializer;
import com.nb.bl.constants.AppUtils;
import com.nb.bl.constants.StringConstants;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader
{
  /**
   * Static so the count of invalid files for a URL survives across the new Downloader each retry
   * creates.
   */
  private static Map retryCounts = new ConcurrentHashMap();
  /**
   * Keys are block numbers from 1; values are bytes written in that block.
   */
  private Map blockProgress = new ConcurrentHashMap();
  private int blockSize;
  private boolean complete;
  private Context context;
  private HttpURLConnection connection = null;
  private int downloadedBytes = 0;
  /**
   * One restart budget shared by all blocks of this download.
   */
  private int retriesLeft = 3;
  private String fileName;
  private String prefKey;
  private int taskMode;
  private DownloadThread[] threads;
  private File targetFile;
  private String url;
  private int totalLength = 0;
  private int type;
  private String savedName;
  
  public Downloader(Context context, String url, File folder, int threadsCount, int mode, String packageName, int type, String label)
  {
    try
    {
      this.type = type;
      this.fileName = label;
      this.prefKey = packageName;
      this.context = context;
      this.url = url;
      this.taskMode = mode;
      // The final file name is savedName without its last character, as the substring calls below
      // take it.
      this.savedName = (AppInitializer.getFileName(this.url) + StringConstants.tempSuffix);
      URL urlObj = new URL(this.url);
      if (!folder.exists()) {
          folder.mkdirs();
      }
      this.threads = new DownloadThread[threadsCount];
      // Kept open in the field; threads started in modes other than 1 read its body.
      this.connection = ((HttpURLConnection)urlObj.openConnection());
      
      this.connection.setConnectTimeout(5000);
      this.connection.setRequestMethod(StringConstants.getMethod);

      this.connection.setRequestProperty(StringConstants.acceptHeader,
          StringConstants.anyType);
      this.connection.setRequestProperty(StringConstants.languageHeader,
          StringConstants.chineseLanguage);
      this.connection.setRequestProperty(StringConstants.refererHeader,
              urlObj.toString());
      this.connection.setRequestProperty(StringConstants.charsetHeader,
              StringConstants.utf8);
      this.connection.setRequestProperty(StringConstants.userAgentHeader,
              StringConstants.userAgent);
      this.connection.setRequestProperty(StringConstants.connectionHeader,
              StringConstants.keepAlive);

      this.connection.connect();
      logResponseHeaders(this.connection);
      // Any other response code leaves totalLength and blockSize at 0 and targetFile null.
      if (this.connection.getResponseCode() == 200)
      {
        this.totalLength = this.connection.getContentLength();
        DownloadThread.totalLengths.put(url, Integer.valueOf(this.totalLength));
        if (type == 11111) {
            this.targetFile = new File(folder, StringConstants.dataFile);
        } else {
            this.targetFile = new File(folder, this.savedName);
        }
        Map mapCache = DownloadBlockStore.loadBlocks(url);
        if (mapCache.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) mapCache.entrySet()) {
                this.blockProgress.put(entry.getKey(), entry.getValue());
            }
        }
        // Saved bytes are summed only when every block has a record; otherwise download resets all
        // blocks. Example: one thread with saved {1=4000} gives downloadedBytes 4000.
        if (this.blockProgress.size() == this.threads.length) {
            for (int index = 0; index < this.threads.length; index++) {
                this.downloadedBytes +=
                  ((Integer)this.blockProgress.get(index + 1)).intValue();
            }
        }
        // Ceiling division: 10001 bytes over 2 threads gives 5001 per block, and 10000 gives 5000;
        // the last block can be shorter.
        this.blockSize = ((this.totalLength % this.threads.length == 0 ? this.totalLength
                / this.threads.length
                : (this.totalLength / this.threads.length + 1)));
      }
    }
    catch (Exception localException)
    {
      throw new RuntimeException(localException); // the task retries or gives up
    }
  }
  
  public static Map getResponseHeaders(HttpURLConnection connect)
  {
    // Walks header fields by index until getHeaderField returns null; index 0 is the status line,
    // whose key is null. A repeated key keeps its last value.
    boolean done = false;
    Map mappedHeaders = new LinkedHashMap();
    int i = 0;
    while (!done)
    {
      String headerVal = connect.getHeaderField(i);
      if (headerVal != null) {
        mappedHeaders.put(connect.getHeaderFieldKey(i), headerVal);
      } else {
        done = true;
      }
      i++;
    }
    return mappedHeaders;
  }
  
  private static void logHeader(String paramString) {}
  
  /**
   * Clears the URL from the queue and the running list and deletes the file under its final name.
   * After 2 s it restarts the download in mode 1 when retry is true. Any exception is swallowed.
   */
  private void handleFailure(boolean retry)
  {
    try
    {
      DownloadManager.taskParams.remove(this.url);
      DownloadManager.runningUrls.remove(this.url);
      AppUtils.deleteDownload(this.savedName.substring(0, this.savedName
        .length() - 1), this.context, this.type);
      Thread.sleep(2000L);
      if (retry) {
          DownloadLauncher.startDownload(url, context,
                  1,
                  prefKey, type, fileName);
      }
    }
    catch (Exception localException) {}
  }
  
  private void finishDownload()
  {
    try
    {
      // Saved blocks are deleted first, so any later retry starts from byte 0.
      DownloadBlockStore.deleteBlocks(url);
      if (this.type != 11111)
      {
        File localFile = renameTempFile();
        Thread.sleep(500L);
        // Seeds the count so the read in the failure branch finds a value.
        if (retryCounts.get(url) == null) {
            retryCounts.put(url, 0);
        }
        if (AppUtils.isFileValid(context,
          AppUtils.getTypePath(type) + "/" + savedName.substring(0,
            savedName.length() - 1)))
        {
            // Sends the type as what to DownloadBlockStore's handler before the queue and running
            // list are cleared.
            DownloadBlockStore.handler.sendEmptyMessage(type);
          DownloadManager.taskParams.remove(url);
          DownloadManager.runningUrls.remove(url);
          saveTaskInfo();
          Intent localIntent = AppUtils.getInstallIntent(context, localFile);
          this.context.startActivity(localIntent);
          // Removes the keys TaskProgressListener writes (label plus "/", or its first four
          // characters plus "../") and the same keys without the trailing slash.
          DownloadTask.progressText.remove(fileName + "/");
          DownloadTask.progressText.remove(fileName);
          if (this.fileName.length() > 4)
          {
            DownloadTask.progressText.remove(
                    fileName.substring(0, 4) + "../");
            DownloadTask.progressText.remove(
                    fileName.substring(0, 4) + "..");
          }
          NotifyUtil.showNotification(android.R.drawable.stat_sys_download_done, context,
                  StringConstants.downloadDoneText,
                  type,
                  Notification.FLAG_NO_CLEAR, localIntent, fileName,
                  -1);
          // The next download starts only while fewer than three are running. It is the first
          // taskParams entry, in HashMap iteration order, that is not already running. Its String
          // array gives URL, package, type as a number string, and label.
          if ((DownloadManager.taskParams.size() > 0) &&
            (DownloadManager.runningUrls.size() < 3))
          {
            // start the first queued download that is not already running
            Iterator si = DownloadManager.taskParams.entrySet()
                .iterator();
            while (si.hasNext())
            {
              Map.Entry se = (Map.Entry)si.next();
              if (DownloadManager.runningUrls.contains(se.getKey())) {
                  continue;
              }
              DownloadLauncher.startDownload(
                  ((String[])se.getValue())[0],
                  context,
                  1,
                  ((String[])se.getValue())[1],
                  Integer.valueOf(((String[])se.getValue())[2]).intValue(),
                  ((String[])se.getValue())[3]);
              break;
            }
          }
        }
        else
        {
          DownloadTask.progressText.remove(fileName + "/");
          DownloadTask.progressText.remove(fileName);
          if (fileName.length() > 4)
          {
            DownloadTask.progressText.remove(
                    fileName.substring(0, 4) + "../");
            DownloadTask.progressText.remove(
                    fileName.substring(0, 4) + "..");
          }
          // The downloading notification is cancelled only when fewer than two progress entries
          // remain.
          if (DownloadTask.progressText.size() < 2) {
              NotifyUtil.cancelNotification(
                  context, 100);
          }
          Thread.sleep(3000L);
          // Worked case: the first invalid file makes the count 1 and retries. The second makes it
          // 2, removes the URL from the queue, resets the count to 0 and gives up.
          int retries = ((Integer)retryCounts.get(url)).intValue() + 1;

          retryCounts.put(url, retries);

          if (retries < 2) {
              handleFailure(true);
          } else {
            DownloadManager.taskParams.remove(url);
            retryCounts.put(url, 0);
            handleFailure(false);
          }
        }
      }
      else {
          // Type 11111 skips renaming and validation and only sends -10 to the handler.
          DownloadBlockStore.handler.sendEmptyMessage(-10);
      }
    }
    catch (Exception localException) {}
  }
  
  public static void logResponseHeaders(HttpURLConnection connection)
  {
    Map responseHeaders = getResponseHeaders(connection);
    for (Iterator localIterator = responseHeaders.entrySet().iterator(); localIterator
      .hasNext();)
    {
      Map.Entry e = (Map.Entry)localIterator.next();
      StringBuilder strBld = new StringBuilder();
      // The status line has a null key and is written without a colon.
      if (e.getKey() != null) {
          strBld.append((String)e.getKey()).append(":");
      }
      strBld.append((String)e.getValue());
      logHeader(strBld.toString());
    }
  }
  
  private File renameTempFile()
  {
    File file = new File(AppUtils.getTypePath(type) + "/" + savedName
      .substring(0, savedName.length() - 1));
    // The full savedName, including its last character, names the temporary file that is renamed
    // onto the final one.
    File tempFile = new File(AppUtils.getTypePath(type) + "/" + savedName
      .substring(0, savedName.length()));
    tempFile.renameTo(file);
    return file;
  }
  
  private void saveTaskInfo()
  {
    SharedPreferences prefs = context.getSharedPreferences(
            StringConstants.downloadsPrefsName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // Stores final name, type and label joined by semicolons under the package name; commit writes
    // synchronously.
    editor.putString(prefKey, savedName.substring(0, savedName.length() - 1)
      + ";" + type + ";" + fileName);
    editor.commit();
  }
  
  public int download(ProgressListener paramProgressListener)
  {
    try
    {
      URL testUrl = new URL(url);
      // Mode 1 resumes each block with a Range request; mode 10 reads the already opened
      // connection from byte 0.
      byte mode = 1;
      if (this.blockProgress.size() != this.threads.length)
      {
        // no saved progress: start over and read the already opened connection
        this.blockProgress.clear();
        for (int index = 0; index < this.threads.length; index++) {
            this.blockProgress.put(index + 1, 0);
        }
        this.downloadedBytes = 0;
        mode = 10;
      }
      for (int index = 0; index < this.threads.length; index++) {
          // A block gets a thread only while it is short of blockSize and the total is not yet
          // reached; other slots are null and are skipped while polling.
          if ((((Integer)this.blockProgress.get(index + 1)).intValue() < this.blockSize)
                  && (this.downloadedBytes < this.totalLength))
        {
          this.threads[index] = new DownloadThread(this, testUrl,
                  this.targetFile, this.blockSize, (Integer)this.blockProgress.get(index + 1),
                    index + 1, this.connection, mode);
          this.threads[index].setPriority(7);
          this.threads[index].start();
        }
        else
        {
          this.threads[index] = null;
        }
      }
      // Deleting and then saving rewrites the stored task with the current block map.
      DownloadBlockStore.deleteBlocks(url);
      if (fileName != null)
      {
        DownloadBlockStore.saveTask(url, prefKey,
                blockProgress, type, fileName);
      }
      // progress true ends the loop. It stays true only if every started thread has finished, or
      // if a failure pushed retriesLeft below 0 and no later thread in that pass is still running.
      // Example: with retriesLeft 3, the fourth failure makes it -1.
      boolean progress = false;
      while (!progress)
      {
        Thread.sleep(1000L);
        progress = true;
        for (int index = 0; index < this.threads.length; index++) {
            if ((this.threads[index] != null)
                    && (!this.threads[index].isFinished()))
            {
                if (this.threads[index].getDownloaded() == -1L) {
                  // a failed block is restarted with its own range request
                  this.retriesLeft -= 1;
                  progress = this.retriesLeft < 0;
                  // The replacement resumes from blockProgress, which is saved at most every 800
                  // ms, so bytes after the last save are fetched again.
                  this.threads[index] = new DownloadThread(this, testUrl, this.targetFile, this.blockSize,
                          (Integer)this.blockProgress.get(index + 1), index + 1, this.connection, 1);
                  this.threads[index].setPriority(7);
                  this.threads[index].start();
                } else {
                  progress = false;
                }
            }
        }
        if (paramProgressListener != null) {
            paramProgressListener.onProgress(this.downloadedBytes);
        }
      }
      // A count short of the exact total is returned without finishing. Exceptions are swallowed
      // and also return the count so far.
      if (this.downloadedBytes == this.totalLength) {
          finishDownload();
      }
    }
    catch (Exception localException) {}
    return this.downloadedBytes;
  }
  
  protected synchronized void setDownloadedBytes(int downloaded)
  {
    downloadedBytes = downloaded;
  }
  
  protected synchronized void updateBlockProgress(int i, int b)
  {
    blockProgress.put(i, b);

    // Every progress update is also written to DownloadBlockStore.
    DownloadBlockStore.updateBlock(url, i, b, context);
  }
  
  public boolean isComplete()
  {
      return this.complete;
  }
}
