/*
 * Reads SMB share settings from the app's shared preferences and runs background AsyncTasks that
 * use smbj to connect, authenticate and open a disk share. The copy tasks write a string as a file
 * on the document share or the image share. The get task reads a file from the image share,
 * decodes it as a bitmap and hands it to an ArticleDetailActivity. Each task shows a progress
 * dialog before it starts. Its outcome comes back as one string, either a fixed success text or an
 * exception message, and onPostExecute matches phrases in that string to choose the toast style.
 * Task arguments are positional strings in the order ip, user, password, folder, domain, then
 * content and file name.
 */
package com.mirilix.syscan.connectivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.mssmb2.SMBApiException;
import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.mirilix.syscan.ArticleDetailActivity;
import com.mirilix.syscan.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;

import www.sanju.motiontoast.MotionToast;
import www.sanju.motiontoast.MotionToastStyle;

public class NSTSambaShare {

    /**
     * Opened once in the constructor from the file named by R.string.sharedPreferenceFileName;
     * loadConnectionParams reads every setting from it.
     */
    private SharedPreferences  sharedPreferences     ;

    /**
     * Filled by loadConnectionParams. The fields are public, so callers can read or change them,
     * and whatever they hold when copyFiles or getFiles runs is what the task receives.
     */
    public String edSambaServerIp;
    public String edSambaFolder  ;
    public String edSambaUser    ;
    public String edSambaPassword;
    public String edSambaDomain  ;
    /**
     * Share used for image transfers: the img branch of copyFiles and getFiles both connect to it
     * instead of edSambaFolder.
     */
    public String edSambaFolderImage;
    /**
     * Loaded from the preference key edNomeFileSamba, not from a key that matches the field name.
     */
    public String strNomeFileSAMBA;

    /**
     * Host activity that supplies the preferences and the context for the tasks' dialogs and
     * toasts.
     */
    private Activity activity;

    /**
     * Loads the settings at once, so the fields are filled before any copy or read can be
     * requested.
     */
    public NSTSambaShare(Activity activity) {
        this.activity = activity;

        sharedPreferences =  activity.getSharedPreferences(activity.getString(R.string.sharedPreferenceFileName),
                Context.MODE_PRIVATE);
        loadConnectionParams();
    }

    /**
     * Reads all seven settings again. Call it after the preferences change, because the fields
     * otherwise keep the values read at construction. A missing key gives "", and trim() drops
     * surrounding spaces a user may have typed.
     */
    public void loadConnectionParams() {
        edSambaServerIp = sharedPreferences.getString("edSambaServerIp","").trim();
        edSambaFolder   = sharedPreferences.getString("edSambaFolder","").trim();
        edSambaUser     = sharedPreferences.getString("edSambaUser","").trim();
        edSambaPassword = sharedPreferences.getString("edSambaPassword","").trim();
        edSambaDomain   = sharedPreferences.getString("edSambaDomain","").trim();
        strNomeFileSAMBA   = sharedPreferences.getString("edNomeFileSamba","").trim();
        edSambaFolderImage = sharedPreferences.getString("edSambaFolderImage","").trim();
    }


    /**
     * Starts an upload of strFileContent as strFileName into edSambaFolder and returns
     * immediately; the result appears later as a toast. The seven arguments must stay in the order
     * the task unpacks them by index.
     */
    public void copyFiles(String strFileContent, String strFileName)
    {
        StartCopyFile startCopyFile = new StartCopyFile(this.activity);
        startCopyFile.execute(edSambaServerIp,edSambaUser,edSambaPassword,edSambaFolder,edSambaDomain,strFileContent, strFileName);
    }

    /**
     * Behaves like the two-argument form when img is false. When img is true, the file goes to
     * edSambaFolderImage through StartCopyFileImg, whose only difference is its success text.
     */
    public void copyFiles(String strFileContent, String strFileName, boolean img)
    {
        if (img) {
            StartCopyFileImg startCopyFileIMG = new StartCopyFileImg(this.activity);
            startCopyFileIMG.execute(edSambaServerIp,edSambaUser,edSambaPassword,edSambaFolderImage,edSambaDomain,strFileContent, strFileName);
        } else {
            StartCopyFile startCopyFile = new StartCopyFile(this.activity);
            startCopyFile.execute(edSambaServerIp,edSambaUser,edSambaPassword,edSambaFolder,edSambaDomain,strFileContent, strFileName);
        }
    }

    /**
     * Reads strFileName from the image share in the background. Only six arguments are passed,
     * with no content slot, so the file name sits at index 5 rather than 6.
     */
    public void getFiles(String strFileName, ArticleDetailActivity activity)
    {
        StartGetFile startGetFile = new StartGetFile(this.activity,activity);
        startGetFile.execute(edSambaServerIp,edSambaUser,edSambaPassword,edSambaFolderImage,edSambaDomain,strFileName);
    }

    /**
     * Opens one file read-only, decodes its bytes as a bitmap and passes the bitmap to
     * activityArticle.Refresh. The returned string drives the toast in onPostExecute.
     */
    private class StartGetFile extends AsyncTask<String, Void, String> {
        private ProgressDialog progress;
        private ArticleDetailActivity activityArticle = null;
        private Bitmap image = null;

        /**
         * Stores only activityArticle. The progress dialog and the error toasts use the outer
         * NSTSambaShare activity instead.
         */
        public StartGetFile(Activity activity,ArticleDetailActivity activityArticle) {
            this.activityArticle = activityArticle;
        }

        @Override
        protected String doInBackground(String... strParams) {

            String strSambaUser = strParams[1];
            String strSambaPassword = strParams[2];
            String strSambaDomain = strParams[4];
            String strSambaIP = strParams[0];
            String strSambaFolder = strParams[3];
            String strFileName = strParams[5];

            Log.e("strSambaUser ", strSambaUser);
            Log.e("strSambaDomain",strSambaDomain);
            Log.e("strSambaIP",strSambaIP);
            Log.e("strSambaFolderImage",strSambaFolder);
            Log.e("strFileName",strFileName);

            // Connection and share sit in try-with-resources, so both close even if
            // authentication, opening or decoding throws. Any exception reaches the outer catch
            // and becomes the returned message.
            try (Connection connection = new SMBClient().connect(strSambaIP)) {
                AuthenticationContext ac = new AuthenticationContext(strSambaUser, strSambaPassword.toCharArray(),
                        strSambaDomain);
                Session session = connection.authenticate(ac);
                // Connect to Share
                try (DiskShare share =
                        (DiskShare)session.connectShare(strSambaFolder)) {
                    com.hierynomus.smbj.share.File f = null;
                    try {
                    // FILE_OPEN fails when the file is missing instead of creating it. The
                    // SMBApiException is replaced by a fixed message, so the server's own error
                    // text is not shown.
                    f = share.openFile(strFileName,
                            EnumSet.of(AccessMask.FILE_READ_DATA),
                            null,
                            SMB2ShareAccess.ALL,
                            SMB2CreateDisposition.FILE_OPEN,
                            null);
                    } catch (SMBApiException ex) {
                        throw new Exception("Could not open file for write.");
                    }
                    if (f != null) {
                        InputStream is = f.getInputStream();
                        // decodeStream returns null when the bytes do not form a decodable image,
                        // and that null still goes to Refresh.
                        Bitmap imgBitMap = BitmapFactory.decodeStream(is);
                        is.close();
                        f.close();
                        // Called inside doInBackground, so it runs on the worker thread before the
                        // success text is returned.
                        activityArticle.Refresh (imgBitMap);
                    }
                }
                return "Immagine prelevata con successo";
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Some exceptions carry no message; toString() then gives at least the class name
                // for the toast.
                return (ex.getMessage() != null ? ex.getMessage() : ex.toString());
            }
        }

        @Override
        protected void onPostExecute(String strResult) {
            // progress is set in onPreExecute, which AsyncTask runs on the UI thread before
            // doInBackground.
            progress.dismiss();

            // The check ignores case and also accepts "could not connect". Only the text after the
            // first colon is shown: "Failed: host down" shows " host down". With no colon, indexOf
            // gives -1, +1 makes 0, and the whole string stays.
            if ((strResult.toLowerCase().contains("failed to connect")) || (strResult.toLowerCase().contains("could not connect")))
            {
                strResult = strResult.substring(strResult.indexOf(":")+1);
                MotionToast.Companion.createColorToast(NSTSambaShare.this.activity,
                        "SAMBA CONNECTION",
                        strResult,
                        MotionToastStyle.ERROR,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            else if ((strResult.toLowerCase().contains("share name") && strResult.toLowerCase().contains("cannot contain '\\' characters.")))
            {
                // A message that names the share name and the backslash rule is replaced by a
                // fixed warning, as when the configured share name contains a backslash.
                MotionToast.Companion.createColorToast(NSTSambaShare.this.activity,
                        "SAMBA CONNECTION",
                        "Share name cannot contain '\\' characters.",
                        MotionToastStyle.WARNING,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            else
            {
                // The fallback toast, success included, uses activityArticle rather than the outer
                // activity and a fixed 2000 ms duration.
                MotionToast.Companion.createColorToast(activityArticle,
                        "SAMBA CONNECTION",
                        strResult,
                        MotionToastStyle.INFO,
                        MotionToast.GRAVITY_BOTTOM,
                        2000,
                        Typeface.defaultFromStyle(Typeface.NORMAL));

            }


        }

        @Override
        protected void onPreExecute() {
            // Indeterminate progress dialog shown before the network work starts; only
            // onPostExecute dismisses it.
            progress =
                    ProgressDialog.show(NSTSambaShare.this.activity,
                            NSTSambaShare.this.activity.getString(R.string.lbFileCopyStart),
                            NSTSambaShare.this.activity.getString(R.string.lbFileCopyRun), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Uploads a string as a file to the image share with the same create-then-overwrite steps as
     * StartCopyFile; only the success text differs.
     */
    private class StartCopyFileImg extends AsyncTask<String, Void, String> {


        private Activity activity;

        private ProgressDialog progress;

        public StartCopyFileImg(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... strParams) {

            String strSambaUser = strParams[1];
            String strSambaPassword = strParams[2];
            String strSambaDomain = strParams[4];
            String strSambaIP = strParams[0];
            String strSambaFolder = strParams[3];
            String strFileContent = strParams[5];
            String strFileName = strParams[6];

            Log.e("strSambaUser ", strSambaUser);
            Log.e("strSambaDomain",strSambaDomain);
            Log.e("strSambaIP",strSambaIP);
            Log.e("strSambaFolder",strSambaFolder);
            Log.e("strFileContent",strFileContent);
            Log.e("strFileName",strFileName);

            try (Connection connection = new SMBClient().connect(strSambaIP)) {
                AuthenticationContext ac = new AuthenticationContext(strSambaUser, strSambaPassword.toCharArray(),
                        strSambaDomain);
                Session session = connection.authenticate(ac);
                // Connect to Share
                try (DiskShare share =
                             (DiskShare)session.connectShare(strSambaFolder)) {
                    com.hierynomus.smbj.share.File f = null;
                    try {
                        // FILE_CREATE fails if the file already exists. That failure is ignored so
                        // an existing file is still written by the next open.
                        f = share.openFile(strFileName,
                                new HashSet<AccessMask>(Arrays.asList(AccessMask.GENERIC_ALL)),
                                null,
                                SMB2ShareAccess.ALL,
                                SMB2CreateDisposition.FILE_CREATE,
                                null);
                        f.close();
                    } catch (SMBApiException ex) {
                        // the file may already exist
                    }
                    try {
                        // FILE_OVERWRITE truncates an existing file, and the create step before it
                        // makes sure the file exists. If this open fails, the task ends with a
                        // fixed message.
                        f = share.openFile(strFileName,
                                new HashSet<AccessMask>(Arrays.asList(AccessMask.GENERIC_ALL)),
                                null,
                                SMB2ShareAccess.ALL,
                                SMB2CreateDisposition.FILE_OVERWRITE,
                                null);
                    } catch (SMBApiException ex) {
                        throw new Exception("Could not open file for write.");
                    }
                    if (f != null) {
                        OutputStream os = f.getOutputStream();
                        // getBytes() encodes with the platform default charset, and the whole
                        // content is written in a single call.
                        os.write(strFileContent.getBytes());
                        os.flush();
                        os.close();
                        f.close();
                    }
                }
                return "Lettura percorso immagini effettuata con successo";
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return (ex.getMessage() != null ? ex.getMessage() : ex.toString());
            }
        }

        @Override
        protected void onPostExecute(String strResult) {
            progress.dismiss();

            // This check is case-sensitive, unlike the one in StartGetFile, so "Failed to connect"
            // with a capital F falls through to the INFO toast.
            if (strResult.contains("failed to connect"))
            {
                MotionToast.Companion.createColorToast(activity,
                        "SAMBA CONNECTION",
                        strResult,
                        MotionToastStyle.ERROR,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            else if ((strResult.contains("Share name") && strResult.contains("cannot contain '\\' characters.")))
            {
                MotionToast.Companion.createColorToast(activity,
                        "SAMBA CONNECTION",
                        "Share name cannot contain '\\' characters.",
                        MotionToastStyle.WARNING,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            else
            {
                // Success and any error that does not match the checks above share the INFO style.
                MotionToast.Companion.createColorToast(activity,
                        "SAMBA CONNECTION",
                        strResult,
                        MotionToastStyle.INFO,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        @Override
        protected void onPreExecute() {
            // Uses the activity passed to the constructor, which copyFiles sets to the outer
            // activity.
            progress =
                    ProgressDialog.show(activity,
                            activity.getString(R.string.lbFileCopyStart),
                            activity.getString(R.string.lbFileCopyRun), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Uploads a string as a file into edSambaFolder. Its success text names the target share, so
     * the user sees where the file went.
     */
    private class StartCopyFile extends AsyncTask<String, Void, String> {


        private Activity activity;

        private ProgressDialog progress;

        public StartCopyFile(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... strParams) {

            String strSambaUser = strParams[1];
            String strSambaPassword = strParams[2];
            String strSambaDomain = strParams[4];
            String strSambaIP = strParams[0];
            String strSambaFolder = strParams[3];
            String strFileContent = strParams[5];
            String strFileName = strParams[6];

            Log.e("strSambaUser ", strSambaUser);
            Log.e("strSambaDomain",strSambaDomain);
            Log.e("strSambaIP",strSambaIP);
            Log.e("strSambaFolder",strSambaFolder);
            Log.e("strFileContent",strFileContent);
            Log.e("strFileName",strFileName);

            try (Connection connection = new SMBClient().connect(strSambaIP)) {
                AuthenticationContext ac = new AuthenticationContext(strSambaUser, strSambaPassword.toCharArray(),
                        strSambaDomain);
                Session session = connection.authenticate(ac);
                // Connect to Share
                try (DiskShare share =
                             (DiskShare)session.connectShare(strSambaFolder)) {
                    com.hierynomus.smbj.share.File f = null;
                    try {
                        // First open of the create-then-overwrite pair: it makes sure the file
                        // exists, and the second open below truncates it for writing.
                        f = share.openFile(strFileName,
                                new HashSet<AccessMask>(Arrays.asList(AccessMask.GENERIC_ALL)),
                                null,
                                SMB2ShareAccess.ALL,
                                SMB2CreateDisposition.FILE_CREATE,
                                null);
                        f.close();
                    } catch (SMBApiException ex) {
                        // the file may already exist
                    }
                    try {
                        f = share.openFile(strFileName,
                                new HashSet<AccessMask>(Arrays.asList(AccessMask.GENERIC_ALL)),
                                null,
                                SMB2ShareAccess.ALL,
                                SMB2CreateDisposition.FILE_OVERWRITE,
                                null);
                    } catch (SMBApiException ex) {
                        throw new Exception("Could not open file for write.");
                    }
                    if (f != null) {
                        OutputStream os = f.getOutputStream();
                        // getBytes() encodes with the platform default charset; an empty content
                        // string leaves an empty file after the truncating open.
                        os.write(strFileContent.getBytes());
                        os.flush();
                        os.close();
                        f.close();
                    }
                }
                // For example, the share "docs" gives "File copiato con successo nel percorso
                // docs", shown as an INFO toast.
                return "File copiato con successo nel percorso " + strSambaFolder;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return (ex.getMessage() != null ? ex.getMessage() : ex.toString());
            }
        }

        @Override
        protected void onPostExecute(String strResult) {
            progress.dismiss();

            // Plain contains, so only the exact lowercase phrase selects the ERROR style here.
            if (strResult.contains("failed to connect"))
            {
                MotionToast.Companion.createColorToast(activity,
                        "SAMBA CONNECTION",
                        strResult,
                        MotionToastStyle.ERROR,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            else if ((strResult.contains("Share name") && strResult.contains("cannot contain '\\' characters.")))
            {
                MotionToast.Companion.createColorToast(activity,
                        "SAMBA CONNECTION",
                        "Share name cannot contain '\\' characters.",
                        MotionToastStyle.WARNING,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            else
            {
                MotionToast.Companion.createColorToast(activity,
                        "SAMBA CONNECTION",
                        strResult,
                        MotionToastStyle.INFO,
                        MotionToast.GRAVITY_BOTTOM,
                        MotionToast.LONG_DURATION,
                        Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created here and dismissed in onPostExecute, so every started task
            // must reach onPostExecute to close it.
            progress =
                    ProgressDialog.show(activity,
                            activity.getString(R.string.lbFileCopyStart),
                            activity.getString(R.string.lbFileCopyRun), true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Writes the bitmap as a PNG to a fixed file name in a test folder under the public Pictures
     * directory, replacing any earlier file with that name. Android ignores the quality value of
     * 100 for PNG, which is lossless. The result of mkdir is not checked, so a folder that could
     * not be made surfaces as the FileNotFoundException, which is only printed.
     */
    private void saveImage(Bitmap bitmap) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/test");
        myDir.mkdir();
        File file = new File(myDir, "Add_book_48.png");

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
