/*
 * Downloads a list of files on a background AsyncTask and checks each one against an MD5 hash,
 * then reports one result for the campaign to a delegate on the main thread. For each job, a HEAD
 * request first checks whether the local file already matches the server's hash, and the job is
 * skipped if it does. Otherwise the file is fetched with GET and its hash is checked again. The
 * first job that fails stops the loop, and its status becomes the task's result. The field
 * hashFromETag is shared state: extractHash rewrites it after each successful request, and the
 * hash checks read it right afterwards.
 */
package ru.pelraro.mrgservice.showcase.internal.data;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import ru.pelraro.mrgservice.MRGS;
import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGService;
import ru.pelraro.mrgservice.showcase.internal.metrics.AdsMetrics;
import ru.pelraro.mrgservice.showcase.internal.utils.LinkUtils;
import ru.pelraro.mrgservice.utils.MRGSStreamUtils;
import ru.pelraro.mrgservice.utils.MRGSStringUtils;

/**
 * Common file downloader and saver for comfortable integration
 */
@SuppressWarnings("WeakerAccess")
public class FileLoader {


    /**
     * One download unit: the source link (absolute, or a path resolved against the MRGS host), the
     * destination file, and the expected MD5, which is used only when the server's ETag gives no
     * usable hash.
     */
    public static class Job {
        final String link;
        final File file;
        final String hash;

        public Job(String link, File file, String hash) {
            this.link = link;
            this.file = file;
            this.hash = hash;
        }
    }

    public static class LoadingTask extends AsyncTask<Void, Void, FileLoader.LoadingStatus> {

        private static final String TAG = LoadingTask.class.getSimpleName();
        private static final String E_TAG = "ETag";
        protected final List<Job> _jobs;
        protected final String _campaignId;
        private final FileLoader.FileLoadingDelegate _delegate;
        /**
         * Last MD5 parsed from an ETag header, or null when the header was missing or not an MD5;
         * when non-empty it takes precedence over Job.hash in both hash checks.
         */
        protected String hashFromETag = null;

        public LoadingTask(String campaignId, @NonNull List<Job> jobs, FileLoader.FileLoadingDelegate delegate) {
            _jobs = jobs;
            _campaignId = campaignId;
            _delegate = delegate;
        }

        /**
         * Returns OK only when the file exists, the HEAD request answers 200 and the file's MD5
         * equals the preferred hash. A missing file returns BROKEN_FILE before any network call,
         * so hashFromETag is left untouched in that case.
         */
        private LoadingStatus exists(String link, File file, String hash) {
            try {
                if (!file.exists()) {
                    MRGSLog.vp(TAG + " advert not exist for link: " + link + " at path " + file.getAbsolutePath());
                    return LoadingStatus.BROKEN_FILE;
                }

                HttpURLConnection connection = openConnection(link);
                // HEAD fetches only the headers, so the ETag can be compared without transferring
                // the file body.
                connection.setRequestMethod("HEAD");
                MRGSLog.vp(TAG + " request hash by url: " + connection.getURL());

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    extractHash(connection);
                    String fileHash = MRGS.md5File(file.getAbsolutePath());
                    // For example, if the ETag gave a valid MD5, the job's own hash is ignored; if
                    // the ETag was absent or broken, extractHash has set the field to null and
                    // job.hash is used.
                    String desiredFileHash = MRGSStringUtils.isNotEmpty(hashFromETag) ? hashFromETag : hash;
                    if (fileHash.equals(desiredFileHash)) {
                        MRGSLog.vp(TAG + " skip download advert cause it's already downloaded and hash file equals");
                        return LoadingStatus.OK;
                    } else {
                        AdsMetrics.hashCheckingError(_campaignId);
                        MRGSLog.vp(TAG + " advert file broken cause hash file not equals");
                        return LoadingStatus.BROKEN_FILE;
                    }
                } else {
                    MRGSLog.vp(TAG + " cannot download hash cause: " + connection.getResponseMessage());
                    return LoadingStatus.INVALID_REQUEST;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return LoadingStatus.STORAGE_ERROR;
            } catch (IOException e) {
                e.printStackTrace();
                return LoadingStatus.NO_CONNECTION;
            }
        }

        /**
         * Creates missing parent directories, then streams the response body into the file,
         * replacing any earlier content; try-with-resources closes both streams even when the copy
         * fails.
         */
        private void extractFile(HttpURLConnection connection, File file) throws IOException {
            file.getParentFile().mkdirs();
            try (OutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                 InputStream inputStream = connection.getInputStream()) {
                MRGSStreamUtils.copy(inputStream, stream);
                stream.flush();
            }
        }

        /**
         * A link that fails validateLink is treated as a path and appended to the MRGS host, so
         * "/img/a.png" becomes the host followed by "/img/a.png".
         */
        private HttpURLConnection openConnection(String urlStr) throws IOException {
            final URL url;
            if (LinkUtils.validateLink(urlStr)) {
                url = new URL(urlStr);
            } else {
                url = new URL(MRGService.getMRGSHost().getMRGSHost() + urlStr);
            }
            return (HttpURLConnection) url.openConnection();
        }

        @Override
        protected LoadingStatus doInBackground(Void... params) {
            // Starting from OK means an empty job list, or a list where every file already
            // matches, reports success.
            LoadingStatus status = LoadingStatus.OK;
            for (Job job : _jobs) {
                // Any non-OK result here, including INVALID_REQUEST or NO_CONNECTION from the HEAD
                // request, still leads to a full download attempt.
                LoadingStatus existsStatus = exists(job.link, job.file, job.hash);
                if (existsStatus == LoadingStatus.OK) {
                    continue;
                }
                status = downloadFile(job.link, job.file);
                if (status != LoadingStatus.OK) {
                    return status;
                } else {
                    // Uses the hashFromETag just set from the GET response by downloadFile, so the
                    // check compares against the hash that the server sent with this body.
                    String fileHash = MRGS.md5File(job.file.getAbsolutePath());
                    String desiredFileHash = MRGSStringUtils.isNotEmpty(hashFromETag) ? hashFromETag : job.hash;
                    if (!fileHash.equals(desiredFileHash)) {
                        AdsMetrics.hashCheckingError(_campaignId);
                        MRGSLog.vp(TAG + " advert file broken cause hash file not equals");
                        return LoadingStatus.BROKEN_FILE;
                    }
                }
            }
            return status;
        }

        /**
         * Performs the default GET request; it maps failures to the same statuses as exists, and
         * it is protected so subclasses can replace the transfer.
         */
        protected LoadingStatus downloadFile(String link, File file) {
            try {
                MRGSLog.vp(TAG + " saving content from url: " + link + " at path " + file.getAbsolutePath());

                HttpURLConnection connection = openConnection(link);

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The hash is read before the body is written, so a failed write still leaves
                    // hashFromETag set from this response.
                    extractHash(connection);
                    extractFile(connection, file);
                    MRGSLog.vp(TAG + " saved content from url: " + connection.getURL() + " at path " + file.getAbsolutePath());
                    return LoadingStatus.OK;
                } else {
                    MRGSLog.vp(TAG + " cannot download file cause: " + connection.getResponseMessage());
                    return LoadingStatus.INVALID_REQUEST;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return LoadingStatus.STORAGE_ERROR;
            } catch (IOException e) {
                e.printStackTrace();
                return LoadingStatus.NO_CONNECTION;
            }
        }

        /**
         * Removes one leading and one trailing double quote and keeps the result only if it is an
         * MD5. For example, a quoted 32-character hex value becomes its 32 inner characters. A
         * lone quote gives start 1 and end 0, so substring throws and the value becomes null.
         */
        protected void extractHash(HttpURLConnection connection) {
            String ETag = connection.getHeaderField(E_TAG);
            if (MRGSStringUtils.isNotEmpty(ETag)) {
                MRGSLog.vp(TAG + " " + E_TAG + ": " + ETag);
                int start = 0;
                int end = ETag.length();
                if (ETag.startsWith("\"")) {
                    ++start;
                }
                if (ETag.endsWith("\"")) {
                    --end;
                }
                try {
                    ETag = ETag.substring(start, end);
                } catch (IndexOutOfBoundsException e) {
                    MRGSLog.vp(TAG + " hash substring failed: " + ETag);
                    ETag = null;
                }
                if (MRGS.isMd5Hash(ETag)) {
                    hashFromETag = ETag;
                    MRGSLog.vp(TAG + " hash from " + E_TAG + ": " + hashFromETag);
                } else {
                    hashFromETag = null;
                    MRGSLog.vp(TAG + " " + E_TAG + " is broken: " + ETag);
                }
            } else {
                hashFromETag = null;
                MRGSLog.vp(TAG + " cannot extract hash cause " + E_TAG + " is null");
            }
        }

        @Override
        protected void onPostExecute(LoadingStatus status) {
            if (_delegate != null) {
                if (status == LoadingStatus.OK) {
                    _delegate.onContentLoaded(_campaignId);
                } else {
                    _delegate.onContentLoadingFailed(_campaignId, status);
                }
            }
        }

    }

    public enum LoadingStatus {OK, INCORRECT_PARAMS, STORAGE_ERROR, NO_CONNECTION, INVALID_REQUEST, SERVER_ERROR, BROKEN_FILE, INVALID_LINK}

    /**
     * Receives the outcome of one LoadingTask, keyed by the campaign id; a failure also carries
     * the status that stopped the job loop.
     */
    public interface FileLoadingDelegate {
        void onContentLoaded(String campaignId);

        void onContentLoadingFailed(String campaignId, FileLoader.LoadingStatus status);
    }

}
